/*
 * Lifecycle entry point for the mind-map kit: onCreate and updateKitContext both hand the new
 * KitContext to MindMapKitManager's cache, so it follows the latest context the host supplies,
 * while onDestroy only logs.
 */
package com.oplus.aiwriter.subkit.mindmap

import android.content.Context
import android.os.Bundle
import com.oplus.aiwriter.runtimeinterface.KitApplication
import com.oplus.aiwriter.runtimeinterface.KitContext
import com.oplus.aiwriter.subkit.mindmap.manager.MindMapKitManager
import com.oplus.aiwriter.utils.BundleUtils
import com.oplus.aiwriter.utils.KitLog

class MindMapKitApplication : KitApplication() {
    companion object {
        private const val TAG = "MindMapKitApplication"
    }

    override fun onCall(name: String, bundle: Bundle?): Bundle? {
        KitLog.debug(TAG, "onCall, name: $name, bundle: ${BundleUtils.toLogString(bundle)}")
        // No named call is handled here; the name and bundle are only logged, and the caller
        // always gets null back.
        return null
    }

    override fun onCreate(
        context: Context,
        kitContext: KitContext,
    ) {
        KitLog.debug(TAG, "onCreate")
        MindMapKitManager.setCachedKit(kitContext)
    }

    override fun onDestroy() {
        KitLog.debug(TAG, "onDestroy")
    }

    override fun updateKitContext(kitContext: KitContext) {
        KitLog.debug(TAG, "updateKitContext: $kitContext")
        MindMapKitManager.setCachedKit(kitContext)
    }
}
