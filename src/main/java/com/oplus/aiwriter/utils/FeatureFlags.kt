package com.oplus.aiwriter.utils

import android.content.Context

/**
 * Features a calling app declares in its manifest meta-data (for example
 * "embedded_stop_modification_support"), read the way insert support is read elsewhere.
 */
object FeatureFlags {

    /**
     * True when app [pkg] declares [key] with a value of 1 or more; false without a context or
     * package, or when the app is not found.
     */
    @JvmStatic
    fun isEnabled(context: Context?, pkg: String?, key: String): Boolean {
        // An empty package name counts as none and returns false before any package lookup.
        if (context == null || pkg.isNullOrEmpty()) return false
        // Any value of 1 or more enables the feature; 0 and negative values do not.
        return PackageUtils.getIntMetaData(context, pkg, key) >= 1
    }
}
