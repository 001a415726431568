package com.oplus.aiwriter.utils

import android.content.Context
import com.oplus.aiwriter.common.base.AppContextProvider

/**
 * One-time setup of the main process: the shared app context, so that code reached before any
 * component starts can use it, and the prod environment.
 */
object AppInitializer {
    private var currentEnv:String = "prod"

    fun initialize(context: Context) {
        AppContextProvider.initAppContext(context.applicationContext ?: context)
        resetEnvironment(context)
    }

    /**
     * Whatever the current value is, sets the environment back to prod.
     */
    fun resetEnvironment(context: Context) {
        currentEnv = "prod"
        KitLog.debug("DomainEnvUtils", "currentEnv=$currentEnv")

    }


}
