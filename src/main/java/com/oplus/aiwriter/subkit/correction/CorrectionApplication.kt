/*
 * Kit entry point whose create and update callbacks store the KitContext they receive in
 * KitContextAccessor, where the rest of this kit reads it. It logs create and destroy, and every
 * onCall returns null.
 */
package com.oplus.aiwriter.subkit.correction

import android.content.Context
import android.os.Bundle
import com.oplus.aiwriter.runtimeinterface.KitApplication
import com.oplus.aiwriter.runtimeinterface.KitContext
import com.oplus.aiwriter.utils.KitLog
import kitcontext.KitContextAccessor

class CorrectionApplication : KitApplication() {

    companion object {
        private const val TAG = "CorrectionApplication"
    }

    override fun onCreate(
        context: Context,
        kitContext: KitContext
    ) {
        KitLog.debug(TAG, "onCreate")
        KitContextAccessor.setKitContext(kitContext)
    }

    override fun onCall(
        name: String,
        bundle: Bundle?
    ): Bundle? {
        return null
    }

    override fun onDestroy() {
        KitLog.debug(TAG, "onDestroy")
    }

    /**
     * Overwrites the stored context, so later KitContextAccessor reads see the new one.
     */
    override fun updateKitContext(kitContext: KitContext) {
        KitLog.debug(TAG, "updateKitContext: $kitContext")
        KitContextAccessor.setKitContext(kitContext)
    }

}
