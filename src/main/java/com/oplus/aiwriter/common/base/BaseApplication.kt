/*
 * Base Application that stores itself in a private static field from attachBaseContext, which runs
 * before onCreate.
 */
package com.oplus.aiwriter.common.base

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context

/**
 * Base application that keeps a static reference to itself.
 */
abstract class BaseApplication : Application() {

    companion object {
        @SuppressLint("StaticFieldLeak")
        @JvmStatic
        private var instance : Context? = null
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        instance = this
    }
}
