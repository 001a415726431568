package com.oplus.aiwriter.utils

import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.os.UserManager
import android.provider.Settings
import android.view.OplusWindowManager

object SystemUtils {

    @JvmStatic
    fun hasParallelWindows(): Boolean {
        val topRegions = getTopRegions()
        
        if (topRegions == null) {
            KitLog.warn("SystemUtils", "checkParallelWindows topRegions is null")
            return false
        }
        
        KitLog.debug("SystemUtils", "checkParallelWindows topRegions.size is " + topRegions.size)
        // More than one split region counts as parallel windows. A null result, for example when
        // the lookup fails, counts as none.
        return topRegions.size > 1
    }

    @JvmStatic
    fun getBrand(): String {
        return Build.BRAND?.lowercase() ?: ""
    }

    @JvmStatic
    fun getModel(): String {
        return Build.MODEL ?: ""
    }

    @JvmStatic
    fun getPhonePlatform(context: Context): PhonePlatform {
        // Tablet is checked first, so a device that is both tablet and foldable is reported as
        // TABLET.
        val isTablet = ScreenUtils.isTabletDevice(context)
        return if (isTablet) {
            PhonePlatform.TABLET
        } else {
            if (ScreenUtils.isFoldableDevice(context) || ScreenUtils.isUnfoldScreen(context, false)) {
                // 折叠屏手机
                PhonePlatform.FOLD
            } else {
                PhonePlatform.PHONE
            }
        }
    }

    @JvmStatic
    fun getTopRegions(): List<Rect>? {
        var topRegion: List<Rect>? = null
        val oplusWindowManager = OplusWindowManager()
        try {
            topRegion = oplusWindowManager.splitAreaRegion
        } catch (e: Throwable) {
            KitLog.error("SystemUtils", "getTopRegion error: $e")
        }
        return topRegion
    }

    @JvmStatic
    fun isNotSystemUser(context: Context): Boolean {
        val userManager = context.getSystemService(Context.USER_SERVICE) as UserManager
        return !userManager.isSystemUser
    }

    /**
     * Child mode: Settings.Global "children_mode_on" is 1.
     */
    @JvmStatic
    fun isChildSystemMode(context: Context): Boolean =
        Settings.Global.getInt(context.contentResolver, "children_mode_on", 0) == 1

    @JvmStatic
    fun isSimpleModeEnabled(context: Context?): Boolean {
        // A null context, or a setting that is not 1, counts as disabled.
        return context != null && Settings.Secure.getInt(
            context.contentResolver,
            "simple_mode_enabled",
            0
        ) == 1
    }

}
