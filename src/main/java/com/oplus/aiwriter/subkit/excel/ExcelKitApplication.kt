/*
 * Connects the Excel kit to its host's lifecycle by storing the KitContext it receives in
 * KitContextHolder, where the panel fragment reads it. The context is stored on create and again
 * on each update. onCall only logs and returns null, and onDestroy only logs.
 */
package com.oplus.aiwriter.subkit.excel

import android.content.Context
import android.os.Bundle
import com.oplus.aiwriter.runtimeinterface.KitApplication
import com.oplus.aiwriter.runtimeinterface.KitContext
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.BundleUtils

/**
 * Application entry of the Excel kit.
 */
class ExcelKitApplication : KitApplication() {
    override fun onCreate(context: Context, kitContext: KitContext) {
        KitLog.debug(TAG, "onCreate")
        KitContextHolder.setKitContext(kitContext)
    }

    override fun onDestroy() {
        KitLog.debug(TAG, "onDestroy")
    }

    override fun onCall(name: String, bundle: Bundle?): Bundle? {
        KitLog.debug(TAG, "onCall, name: $name, bundle: ${BundleUtils.toLogString(bundle)}")
        return null
    }

    override fun updateKitContext(kitContext: KitContext) {
        KitLog.debug(TAG, "updateKitContext: $kitContext")
        // This replaces the held context for later readers, but a panel fragment that already read
        // the holder keeps the context it got.
        KitContextHolder.setKitContext(kitContext)
    }

    companion object {
        private const val TAG = "ExcelKitApplication"
    }
}
