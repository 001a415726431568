/*
 * Connects the kit runtime to ZalsaTraSettingManager. onCreate and updateKitContext store the
 * current kit context there, each replacing any earlier one, and onCall forwards every call to the
 * embedded fragment the manager holds.
 */
package com.oplus.aiwriter.subkit.zalsatra

import android.content.Context
import android.os.Bundle
import com.oplus.aiwriter.utils.BundleUtils
import com.oplus.aiwriter.runtimeinterface.KitApplication
import com.oplus.aiwriter.runtimeinterface.KitContext
import com.oplus.aiwriter.subkit.zalsatra.manager.ZalsaTraSettingManager
import com.oplus.aiwriter.utils.KitLog

class ZalsaTraKitApplication : KitApplication() {
    companion object {
        private const val TAG = "ZalsaTraKitApplication"
    }

    /**
     * The shared kit context is stored here so that ZalsaTraHelper can reach the host through
     * ZalsaTraSettingManager.
     */
    override fun onCreate(context: Context, kitContext: KitContext) {
        KitLog.debug(TAG, "onCreate")
        ZalsaTraSettingManager.kitContext = kitContext
    }

    override fun onCall(name: String, bundle: Bundle?): Bundle? {
        val fragment = ZalsaTraSettingManager.embeddedFragment
        KitLog.debug(
            TAG,
            "onCall, name: $name, bundle: ${BundleUtils.sanitize(bundle)}, fragment is null: ${fragment == null}"
        )
        // With no embedded fragment the call returns null instead of failing.
        return fragment?.handleCall(name, bundle)
    }

    override fun onDestroy() {
        // Only logs, and the stored kit context is left in the manager after destroy.
        KitLog.debug(TAG, "onDestroy")
    }

    override fun updateKitContext(kitContext: KitContext) {
        KitLog.debug(TAG, "updateKitContext: $kitContext")
        ZalsaTraSettingManager.kitContext = kitContext
    }
}
