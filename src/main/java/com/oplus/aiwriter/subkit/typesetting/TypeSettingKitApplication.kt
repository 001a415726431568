/*
 * Serves as the kit's entry point: onCreate and updateKitContext both hand the KitContext to the
 * shared TypeSettingManager, so the later call wins. onCall maps command names to actions on the
 * manager's current embedded fragment, and only the two cache requests return a Bundle.
 */
package com.oplus.aiwriter.subkit.typesetting

import android.content.Context
import android.os.Bundle
import AppFeatureHub
import com.oplus.aiwriter.runtimeinterface.KitApplication
import com.oplus.aiwriter.runtimeinterface.KitContext
import com.oplus.aiwriter.subkit.typesetting.manager.TypeSettingManager
import com.oplus.aiwriter.utils.KitLog

/**
 * 模块入口
 */
class TypeSettingKitApplication : KitApplication() {

    init {
        // Runs at construction, before any lifecycle callback.
        AppFeatureHub.ComponentBinder.bind(this)
    }

    override fun onCreate(context: Context, kitContext: KitContext) {
        KitLog.debug(TAG, "onCreate")
        TypeSettingManager.setKitContext(kitContext)
    }

    override fun updateKitContext(kitContext: KitContext) {
        KitLog.debug(TAG, "updateKitContext: $kitContext")
        TypeSettingManager.setKitContext(kitContext)
    }

    override fun onDestroy() {
        KitLog.debug(TAG, "onDestroy")
    }

    override fun onCall(name: String, bundle: Bundle?): Bundle? {
        KitLog.debug(TAG, "onCall, name: $name, bundle: $bundle")

        // Read once per call; when no fragment is embedded, every command does nothing and null is
        // returned.
        val fragment = TypeSettingManager.embeddedFragment

        when (name) {
            "onRenderStarted" -> fragment?.markDataShown()
            "onRenderFinished" -> fragment?.stopGenerate()
            "reGenerate" -> fragment?.reloadContent()

            "onCopyBtnClicked" -> fragment?.onClickCopy(bundle)

            "getNextCache" -> {
                // Returns the fragment's Bundle as is, which may be null.
                return fragment?.getNextCache()
            }

            "getLastCache" -> {
                return fragment?.getLastCache()
            }

            else -> {}
        }

        // Unknown names and the action commands all end here with null.
        return null
    }

    companion object {
        private const val TAG = "TypeSettingKitApplication"
    }
}
