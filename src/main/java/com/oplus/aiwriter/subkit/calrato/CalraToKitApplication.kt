package com.oplus.aiwriter.subkit.calrato

import android.content.Context
import android.os.Bundle
import com.oplus.aiwriter.runtimeinterface.KitApplication
import com.oplus.aiwriter.runtimeinterface.KitContext
import com.oplus.aiwriter.utils.KitLog

/**
 * Kit application of the reply-suggestion kit (aiCalraTo): hands the runtime's context to
 * [CalraToManager], where the panel and its view model read it.
 */
class CalraToKitApplication : KitApplication() {

    override fun onCall(name: String, bundle: Bundle?): Bundle? {
        KitLog.debug(TAG, "onCall, name: $name")
        // No call names are handled; every call gets null.
        return null
    }

    override fun onCreate(context: Context, kitContext: KitContext) {
        KitLog.debug(TAG, "onCreate")
        CalraToManager.setKitContext(kitContext)
    }

    override fun onDestroy() {
        KitLog.debug(TAG, "onDestroy")
        // Clearing the context means callerPackage reads "" and getKitContext returns null after
        // destroy.
        CalraToManager.setKitContext(null)
    }

    override fun updateKitContext(kitContext: KitContext) {
        KitLog.debug(TAG, "updateKitContext: $kitContext")
        // Replaces the context held since onCreate.
        CalraToManager.setKitContext(kitContext)
    }

    companion object {
        private const val TAG = "CalraToKitApplication"
    }
}
