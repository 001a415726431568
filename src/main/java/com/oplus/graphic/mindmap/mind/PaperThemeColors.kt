/*
 * A paper palette that always reports PAPER and reads fixed light resources through the view's
 * context each time a value is accessed. It passes isDark = true to the base class, so members it
 * does not override, such as the index colours, resolve to the night resources. setDark can still
 * change those inherited members.
 */
package com.oplus.graphic.mindmap.mind

import android.content.Context
import com.oplus.graphic.mindmap.R
import com.oplus.graphic.mindmap.data.MindMapTheme

class PaperThemeColors(private val view: MindMapView, context: Context) : ThemeColors(context, true) {

    override val theme: MindMapTheme
        get() = MindMapTheme.PAPER
    /**
     * A single colour, where the base class has six.
     */
    override val gradientColors: IntArray
        get() = intArrayOf(view.context.resources.getColor(R.color.mind_lite_text_color))
    override val backgroundColor: Int
        get() = view.context.resources.getColor(R.color.mind_export_bg_light)
    override val textColor: Int
        get() = view.context.resources.getColor(R.color.mind_lite_root_text_color)
    open override val loadingBgColor: Int
        get() = view.context.resources.getColor(R.color.mind_lite_text_color)
    open override val logoLineColor: Int
        get() = view.context.resources.getColor(R.color.mind_export_logo_line_color_light)
    open override val logoLineTextColor: Int
        get() = view.context.resources.getColor(R.color.mind_export_logo_line_text_color_light)
    /**
     * Non-null here, unlike the base class's default of null.
     */
    open override val borderColor: Int
        get() = view.context.resources.getColor(R.color.mind_lite_text_color)
    open override val defaultTextColor: Int
        get() = view.context.resources.getColor(R.color.mind_lite_text_color)
}
