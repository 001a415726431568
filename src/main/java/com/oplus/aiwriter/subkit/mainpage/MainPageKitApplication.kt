package com.oplus.aiwriter.subkit.mainpage

import android.content.Context
import android.os.Bundle
import com.oplus.aiwriter.runtimeinterface.KitApplication
import com.oplus.aiwriter.runtimeinterface.KitContext
import com.oplus.aiwriter.subkit.topic.KitContextHolder
import com.oplus.aiwriter.utils.KitLog

/**
 * Kit "KitMainPage": keeps the host's [KitContext] in [KitContextHolder] for [MainPageFragment].
 */
class MainPageKitApplication : KitApplication() {

    override fun onCreate(context: Context, kitContext: KitContext) {
        KitLog.debug(TAG, "onCreate")
        // This is the topic package's KitContextHolder, not the excel one.
        KitContextHolder.kitContext = kitContext
    }

    override fun updateKitContext(kitContext: KitContext) {
        KitContextHolder.kitContext = kitContext
    }

    /**
     * No call names are handled.
     */
    override fun onCall(name: String, bundle: Bundle?): Bundle? = null

    /**
     * The holder keeps the last context after destroy.
     */
    override fun onDestroy() {
        KitLog.debug(TAG, "onDestroy")
    }

    companion object {
        private const val TAG = "MainPageKitApplication"
    }
}
