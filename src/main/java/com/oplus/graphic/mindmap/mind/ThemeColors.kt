/*
 * Base palette in which each getter reads a resource chosen by isDark at the moment it is
 * accessed, so setDark changes those values on the next read. gradientColors and borderColor are
 * instead fixed when the object is built, and backgroundDrawable and borderColor are null here.
 * Subclasses override single members to pin colours regardless of the flag.
 */
package com.oplus.graphic.mindmap.mind

import android.content.Context
import android.graphics.drawable.Drawable
import com.oplus.graphic.mindmap.R
import com.oplus.graphic.mindmap.data.MindMapTheme

open class ThemeColors(
        private val context: Context,
        private var isDark: Boolean = false,
) {

    open val theme: MindMapTheme
        get() = if (isDark) MindMapTheme.DARK else MindMapTheme.LIGHT
    /**
     * Same order as LoadingIndicator's stroke colours, but without its closing repeat of
     * load_color_4.
     */
    open val gradientColors: IntArray = intArrayOf(
            context.resources.getColor(R.color.load_color_4),
            context.resources.getColor(R.color.load_color_5),
            context.resources.getColor(R.color.load_color_6),
            context.resources.getColor(R.color.load_color_1),
            context.resources.getColor(R.color.load_color_2),
            context.resources.getColor(R.color.load_color_3))
    open val backgroundColor: Int?
        get() = context.resources.getColor(if (isDark) R.color.mind_export_bg_dark else R.color.mind_export_bg_white)
    /**
     * Always null in this class.
     */
    open val backgroundDrawable: Drawable?
        get() = null
    open val textColor: Int
        get() = context.resources.getColor(if (isDark) R.color.mind_text_color_night else R.color.mind_text_color)
    open val loadingBgColor: Int
        get() = context.resources.getColor(if (isDark) R.color.mind_loading_bg_night else R.color.mind_loading_bg)
    open val indexBgColor: Int
        get() = context.resources.getColor(if (isDark) R.color.mind_index_bg_color_night else R.color.mind_index_bg_color)
    open val indexTextColor: Int
        get() = context.resources.getColor(if (isDark) R.color.mind_index_text_color_night else R.color.mind_index_text_color)
    open val indexSelectBgColor: Int
        get() = context.resources.getColor(if (isDark) R.color.mind_index_bg_select_color_night else R.color.mind_index_bg_select_color)
    open val indexTextSelectColor: Int
        get() = context.resources.getColor(if (isDark) R.color.mind_index_text_select_color_night else R.color.mind_index_text_select_color)
    /**
     * When not dark, uses the colourful logo resources rather than light ones.
     */
    open val logoLineColor: Int
        get() = context.resources.getColor(if (isDark) R.color.mind_export_logo_line_color_dark else R.color.mind_export_logo_line_colorful)
    open val logoLineTextColor: Int
        get() = context.resources.getColor(if (isDark) R.color.mind_export_logo_line_text_color_dark else R.color.mind_export_logo_line_text_colorful)

    open val borderColor: Int? = null
    /**
     * Follows textColor through dynamic dispatch, so a subclass that overrides textColor changes
     * this too unless it also overrides defaultTextColor.
     */
    open val defaultTextColor: Int
        get() = textColor

    /**
     * Affects theme and every getter-based colour on their next read; gradientColors and
     * borderColor do not change.
     */
    fun setDark(dark: Boolean) {
        isDark = dark
    }
}
