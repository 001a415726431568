/*
 * Builds themed Contexts and reads theme colors from them. createThemedContext and
 * wrapWithThemeContext both wrap the base Context in a ContextThemeWrapper and then apply
 * COUIThemeOverlay overlays on top of the chosen style. getThemeBackgroundColor goes through
 * wrapWithThemeContext so the attribute can be resolved even from a plain application Context.
 */
package com.oplus.aiwriter.utils

import android.content.Context
import android.graphics.Color
import android.view.ContextThemeWrapper

import com.garberex.appcompat.theme.COUIThemeOverlay
import com.support.appcompat.R

import themeattr.ThemeAttrUtils

import kotlin.jvm.JvmStatic

object ThemeUtils {
    /**
     * 根据是否为笔记应用创建对应主题的上下文
     *
     * @param context 基础上下文
     * @param isNoteApp 是否为笔记应用
     * @return 包装了主题的Context
     */
    @JvmStatic
    fun createThemedContext(context: Context, isNoteApp: Boolean): Context {
        // The note app gets the yellow theme, and any other caller gets the app's flexible
        // container theme.
        val themeResId = if (isNoteApp) R.style.Theme_COUI_Yellow else com.oplus.aiwriter.common.resources.R.style.FlexibleContainerTheme
        val contextThemeWrapper = ContextThemeWrapper(context, themeResId)
        // Overlays are applied after the wrapper is created and before any attribute is resolved
        // from it.
        COUIThemeOverlay.getInstance().applyThemeOverlays(contextThemeWrapper)
        return contextThemeWrapper
    }

    /**
     * 动态获取couiColorContainerTheme属性的色值
     *
     */
    @JvmStatic
    fun getThemeBackgroundColor(context: Context): Int {
        // An existing ContextThemeWrapper is reused as is, so its current theme decides the color.
        val finalContext = wrapWithThemeContext(context)
        // 获取attr对应的颜色字符串
        val bgColor = ThemeAttrUtils.getColorString(finalContext, R.attr.couiColorContainerTheme)
        // If the attribute has no color string, the fixed fallback below is returned;
        // Color.parseColor throws IllegalArgumentException on an unparsable string, and nothing
        // here catches it.
        KitLog.info("ColorUtils", "getThemeBackgroundColor bgColor:$bgColor")
        // 解析颜色字符串为颜色整数
        return if (bgColor != null) Color.parseColor(bgColor) else 0x66ff
    }
    @JvmStatic
    @Suppress("deprecation")
    private fun wrapWithThemeContext(context: Context): Context {
        // Any ContextThemeWrapper, including an Activity, skips wrapping, and no overlay is
        // applied to it here.
        if (context is ContextThemeWrapper) {
            return context
        }
        // 创建带主题的Context
        val contextThemeWrapper = ContextThemeWrapper(
            context,
            R.style.Theme_COUI_Main
        )

        // 应用主题覆盖
        COUIThemeOverlay.getInstance().applyThemeOverlays(contextThemeWrapper)

        return contextThemeWrapper
    }

    /**
     * 将颜色整数转换为rgba格式字符串
     */
    @JvmStatic
    fun colorToRgbaString(color: Int): String {
        // Example: 0x80FF0000 gives "rgba(255, 0, 0,128)", with alpha kept on the 0 to 255 scale.
        val r = Color.red(color)
        val g = Color.green(color)
        val b = Color.blue(color)
        val a = Color.alpha(color)

        return "rgba($r, $g, $b,$a)"
    }
}
