/*
 * Resolves a component's application context and passes it to AppContextProvider. If either
 * context is null, it returns without initializing.
 */
package com.oplus.aiwriter.common.base

import android.content.Context
import androidx.annotation.MainThread

object ComponentInitializer {

    interface ComponentContext {
        val context: Context?
    }

    @MainThread
    fun initialize(componentContext: ComponentContext) {
        val context = componentContext.context ?: return
        val appContext: Context = context.applicationContext ?: return
        AppContextProvider.initAppContext(appContext)
    }
}
