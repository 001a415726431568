/*
 * Makes an activity's status bar transparent with content laid out beneath it, and picks light or
 * dark system-bar icons from the current dark-mode state. Both methods first write the base
 * visibility flags and read them back. They then add or clear light-bar bits before writing the
 * flags again. setTransparentStatusBar does that second step only for certain OplusOS versions,
 * while setStatusBarAndNavigationBarColor always does it and also colours the navigation bar from
 * the theme.
 */
package com.oplus.aiwriter.utils

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager
import colorres.ColorResUtils
import com.support.appcompat.R
import darkmode.DarkModeUtils
import com.oplus.os.OplusBuild

object StatusBarUtils {

    @JvmStatic
    fun setTransparentStatusBar(activity: Activity) {
        val window = activity.window
        val decorView = window.decorView
        val systemUiFlag =
            View.SYSTEM_UI_FLAG_VISIBLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        // VISIBLE is 0, so only LAYOUT_FULLSCREEN (0x400) is set; this replaces any flags set
        // earlier, and newFlag below starts from this value.
        decorView.systemUiVisibility = systemUiFlag
        window.statusBarColor = Color.TRANSPARENT
        var newFlag = decorView.systemUiVisibility
        val currentVersion = OplusBuild.getOplusOSVERSION()
        // The icon step runs only when getOplusOSVERSION returns 6 or more, or exactly 0; other
        // versions keep just the transparent bar and 0x400.
        if (currentVersion >= 6 || currentVersion == 0) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            newFlag = if (DarkModeUtils.isDarkMode(activity)) {
                // Both light-bar flags are cleared, so dark mode gets light system-bar icons.
                newFlag and (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR).inv() // 清除浅色状态栏与浅色导航栏标志
            } else {
                // Light mode adds only LIGHT_STATUS_BAR (0x2000), giving 0x2400; the navigation
                // bar's light bit is left unchanged.
                newFlag or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
            decorView.systemUiVisibility = newFlag
        }
    }


    @JvmStatic
    fun setStatusBarAndNavigationBarColor(activity: Activity) {
        val window = activity.window
        val decorView = window.decorView
        val systemUiFlag =
            View.SYSTEM_UI_FLAG_VISIBLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        decorView.systemUiVisibility = systemUiFlag
        window.statusBarColor = Color.TRANSPARENT
        // The navigation bar takes the couiColorBackground attribute colour from the activity's
        // theme.
        window.navigationBarColor = ColorResUtils.getColor(activity, R.attr.couiColorBackground)
        var newFlag = decorView.systemUiVisibility
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        newFlag = if (DarkModeUtils.isDarkMode(activity)) {
            newFlag and (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR).inv() // 清除浅色状态栏与浅色导航栏标志
        } else {
            // In light mode the layout-stable bit and the light-status-bar bit are added,
            // as in setTransparentStatusBar.
            newFlag or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        // Light mode writes 0x400 | 0x100 | 0x2000 = 0x2500; dark mode writes 0x400, because both
        // light bits were cleared.
        decorView.systemUiVisibility = newFlag
    }
}
