package com.oplus.aiwriter.utils

import android.content.Context

object AppInitializer {
    private var currentEnv:String = "prod"

    /**
     * Whatever the current value is, sets the environment back to prod.
     */
    fun resetEnvironment(context: Context) {
        currentEnv = "prod"
        KitLog.debug("DomainEnvUtils", "currentEnv=$currentEnv")

    }


}
