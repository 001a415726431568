package com.oplus.aiwriter.common.base

import android.app.Service
import android.content.Context
import androidx.annotation.CallSuper

/**
 * Helper base class for general services.
 */
abstract class BaseService : Service(), ComponentInitializer.ComponentContext {
    /**
     * The service itself serves as the context for ComponentInitializer.
     */
    override val context: Context?
        get() = this

    /**
     * Overridden to initialize `android.content.Context`.
     */
    @CallSuper
    override fun onCreate() {
        super.onCreate()
        // Runs after super.onCreate so the service is fully created before the application context
        // is read from it.
        ComponentInitializer.initialize(this)
    }
}
