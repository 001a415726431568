package com.oplus.aiwriter.utils

import android.content.Context

import feature.SystemFeatureProvider

/**
 * Each feature flag is looked up once and cached for the life of the process. Null means it has
 * not been looked up yet, or the lookup failed.
 */
object DeviceTypeUtils {
    private var foldFeature: Boolean? = null
    private var foldRemapDisplayDisabled: Boolean? = null

    private var tabletFeature: Boolean? = null

    @JvmStatic
    fun isFoldFeature2(context: Context): Boolean {
        if (foldFeature == null) {
            // A failed lookup leaves the cache null, so this call returns false and the next call
            // tries again.
            try {

                foldFeature = SystemFeatureProvider.getInstance(context)
                    .hasFeature("oplus.hardware.type.fold")
            } catch (t: Throwable) {
                KitLog.debug("FoldModeUtils", "isFoldFeature(),error")
            }
        }
        KitLog.debug("FoldModeUtils", "isFoldFeature(), $foldFeature")
        return foldFeature ?: false

    }

    @JvmStatic
    fun isFoldRemapDisplayDisabled(context: Context): Boolean {
        if (foldRemapDisplayDisabled == null) {
            try {
                foldRemapDisplayDisabled = SystemFeatureProvider.getInstance(context)
                    .hasFeature("oplus.software.fold_remap_display_disabled")
            } catch (e: Throwable) {
                KitLog.debug("FoldModeUtils", "isFoldFeature(),error")
            }
        }
        return foldRemapDisplayDisabled ?: false
    }

    @JvmStatic
    fun isTabletFeature2(context: Context?): Boolean {
        if (tabletFeature == null) {
            try {
                tabletFeature = SystemFeatureProvider.getInstance(context)
                    .hasFeature("oplus.hardware.type.tablet")
            } catch (t: Throwable) {
                KitLog.error("FoldModeUtils", "isTabletFeature(),error")
            }
        }
        KitLog.debug("FoldModeUtils", "isTabletFeature(),$tabletFeature")
        return tabletFeature ?: false

    }


}
