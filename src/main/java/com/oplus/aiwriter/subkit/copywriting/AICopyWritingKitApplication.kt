/*
 * Entry point for the copywriting kit. The runtime calls onCreate and later updateKitContext, and
 * both pass the newest KitContext to CopyWritingManager.setRuntime, so the manager keeps whichever
 * context came last. onCall only logs and returns null, and onDestroy only logs.
 */
package com.oplus.aiwriter.subkit.copywriting

import android.content.Context
import android.os.Bundle
import com.oplus.aiwriter.runtimeinterface.KitApplication
import com.oplus.aiwriter.runtimeinterface.KitContext
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.dump as toLogString

class AICopyWritingKitApplication : KitApplication() {

    companion object {
        private const val TAG = "AICopyWritingKitApplication"
    }

    override fun onCall(name: String, bundle: Bundle?): Bundle? {
        // Bundle is nullable here, so the aliased dump extension must accept a null receiver.
        KitLog.debug(TAG, "onCall, name: $name, bundle: " + bundle.toLogString())
        return null
    }

    override fun onCreate(context: Context, kitContext: KitContext) {
        KitLog.debug(TAG, "onCreate")
        CopyWritingManager.setRuntime(kitContext)
    }

    override fun onDestroy() {
        KitLog.debug(TAG, "onDestroy")
    }

    override fun updateKitContext(kitContext: KitContext) {

        KitLog.debug(TAG, "updateKitContext: $kitContext")
        // Passing the new context on keeps the manager from holding the old one.
        CopyWritingManager.setRuntime(kitContext)
    }
}
