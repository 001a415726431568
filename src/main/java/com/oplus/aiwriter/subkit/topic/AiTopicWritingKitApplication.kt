/*
 * Kit lifecycle entry point that only logs each callback and answers every onCall with null. On
 * creation and on each context update it stores the supplied KitContext in KitContextHolder, where
 * insert-support checks read it.
 */
package com.oplus.aiwriter.subkit.topic

import android.content.Context
import android.os.Bundle
import com.oplus.aiwriter.runtimeinterface.KitApplication
import com.oplus.aiwriter.runtimeinterface.KitContext
import com.oplus.aiwriter.utils.KitLog

class AiTopicWritingKitApplication : KitApplication() {

    override fun onCall(name: String, bundle: Bundle?): Bundle? {
        KitLog.debug(TAG, "onCall, name: $name, bundle: $bundle")
        return null
    }

    override fun onCreate(context: Context, kitContext: KitContext) {
        KitLog.debug(TAG, "onCreate")
        KitContextHolder.kitContext = kitContext
    }

    override fun onDestroy() {
        KitLog.debug(TAG, "onDestroy")
    }


    override fun updateKitContext(kitContext: KitContext) {
        KitLog.debug(TAG, "updateKitContext: ${kitContext}")
        KitContextHolder.kitContext = kitContext
    }

    companion object {
        private const val TAG = "AiTopicWritingKitApplication"
    }
}
