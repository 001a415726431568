/*
 * Ties the PPT kit to the kit runtime lifecycle. Both onCreate and updateKitContext store the
 * supplied KitContext in PPTDataManager.runtime, so the most recent context replaces any earlier
 * one. onDestroy only logs. onCall logs each request and returns null for every name, so no call
 * is handled here.
 */
package com.oplus.aiwriter.subkit.ppt

import android.content.Context
import android.os.Bundle
import com.oplus.aiwriter.runtimeinterface.KitApplication
import com.oplus.aiwriter.runtimeinterface.KitContext
import com.oplus.aiwriter.utils.BundleUtils
import com.oplus.aiwriter.utils.KitLog

/**
 * AIPPTKit应用程序
 */
internal class AIPPTKitApplication : KitApplication() {

    companion object {
        private const val TAG = "AIPPTKitApplication"
    }

    override fun onCreate(context: Context, kitContext: KitContext) {
        KitLog.debug(TAG, "onCreate")

        PPTDataManager.runtime = kitContext
    }

    override fun onDestroy() {
        KitLog.debug(TAG, "onDestroy")
    }

    override fun updateKitContext(kitContext: KitContext) {
        KitLog.debug(TAG, "updateKitContext: $kitContext")
        PPTDataManager.runtime = kitContext
    }

    override fun onCall(name: String, bundle: Bundle?): Bundle? {
        KitLog.debug(TAG, "onCall, name: $name, bundle: ${BundleUtils.toLogString(bundle)}")
        return null
    }
}
