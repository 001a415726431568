/*
 * Shows one piece of text as a toast and sizes the text's maximum width to the current window
 * width class. setToastText stores the text and applies base styling but does no sizing. Sizing
 * runs in onAttachedToWindow and again on each configuration change while attached, so text set
 * before attachment is sized on attach. Sizing picks a target width per class, may shrink it for
 * expanded windows by laying the text out with StaticLayout, then sets maxWidth, colors and a
 * corner radius chosen from a line count.
 */
package com.oplus.aiwriter.common.base.widgets

import android.content.ComponentCallbacks
import android.content.Context
import android.content.res.Configuration
import android.text.Layout
import android.text.StaticLayout
import android.text.TextDirectionHeuristics
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.garberex.component.responsiveui.ResponsiveUIModel
import com.garberex.component.responsiveui.window.LayoutGridWindowSize
import com.garberex.component.responsiveui.window.WindowWidthSizeClass
import com.oplus.aiwriter.common.base.R
import com.oplus.aiwriter.common.base.applyRoundCornersDp
import com.oplus.aiwriter.common.resources.R as CommonRes
import com.oplus.aiwriter.utils.KitLog
import shadow.ShadowHelper

class ToastView constructor(
    @JvmField val viewContext: Context
) : FrameLayout(viewContext) {

    /**
     * Stays null until setToastText receives non-empty text, and it gates the sizing done on
     * attach and on configuration changes.
     */
    private var toastText: CharSequence? = null

    /**
     * inflate with a non-null root attaches the layout to this view and returns the root, so
     * container is this ToastView itself and background changes on it apply to the whole toast.
     */
    private val container = LayoutInflater.from(context).inflate(R.layout.layout_toast, this)
    private val textView: TextView = container.findViewById(R.id.toast_content)

    /**
     * Calculate whether to make textView.maxWidth fit the width of the parent container
     */
    private fun setMaxWidthAccordingToText(text: CharSequence) {
        KitLog.debug(TAG, "setMaxWidthAccordingToText text:$text")
        // Classifies the full display width in pixels, not this view's width. Compact and any
        // unmatched class use the fixed dp_244 width, while Medium and Expanded derive the width
        // from grid columns.
        val wwsc = WindowWidthSizeClass.fromWidth(
            context, context.resources.displayMetrics.widthPixels
        )
        if (wwsc == WindowWidthSizeClass.Compact) {
            val targetWidth = context.resources.getDimensionPixelSize(CommonRes.dimen.dp_244)
            updateTextView(text, targetWidth)
        } else if (wwsc == WindowWidthSizeClass.Medium) {
            val targetWidth = calculateWidth(1, text)
            updateTextView(text, targetWidth)
        } else if (wwsc == WindowWidthSizeClass.Expanded) {
            val targetWidth = calculateWidth(2, text)
            updateTextView(text, targetWidth)
            // changeExpandedWidth may have left a shortened prefix in textView, so the full text
            // is put back here.
            textView.text = text
        } else {
            val targetWidth = context.resources.getDimensionPixelSize(CommonRes.dimen.dp_244)
            updateTextView(text, targetWidth)
        }
    }


    /**
     * 根据不同的类型计算宽度
     */
    private fun calculateWidth(type: Int, text: CharSequence): Int {
        // Empty text falls back to the fixed dp_244 width, as do type values other than 1 or 2.
        if (TextUtils.isEmpty(text)) {
            return context.resources.getDimensionPixelSize(CommonRes.dimen.dp_244)
        }
        KitLog.debug(TAG, "calculateWidth: type :$type , text :$text")
        val width = context.resources.displayMetrics.widthPixels
        val height = context.resources.displayMetrics.heightPixels
        // Grid widths are computed for a window the size of the full display, and dp_62 is then
        // subtracted from the column span.
        val responsiveUIModel = ResponsiveUIModel(context, LayoutGridWindowSize(width, height))
        if (1 == type) {
            // medium window: 6 grid columns
            return responsiveUIModel.calculateGridWidth(6) - context.resources.getDimensionPixelSize(
                CommonRes.dimen.dp_62
            )
        } else if (2 == type) {
            // expanded window: 8 grid columns
            val targetWidth = responsiveUIModel.calculateGridWidth(8) - context.resources.getDimensionPixelSize(
                CommonRes.dimen.dp_62
            )
            return changeExpandedWidth(targetWidth, text)
        } else {
            return context.resources.getDimensionPixelSize(CommonRes.dimen.dp_244)
        }
    }

    /**
     * 尝试将换行的两行合并为一行
     */
    private fun changeExpandedWidth(targetWidth: Int, text: CharSequence): Int {
        // The layout measures textView's current text, not the text parameter.
        val layout = createTextLayout(targetWidth)
        if (null == layout) return targetWidth
        if (layout.lineCount >= 2) {
            val line1Width = layout.getLineWidth(0)
            val line2Width = layout.getLineWidth(1)
            KitLog.debug(
                TAG, "changeExpandedWidth: line1Width : $line1Width , line2Width :$line2Width"
            )
            // A second line longer than half the first keeps the target width. With widths 400 and
            // 150, 150 is not above 200, so the text is shrunk to tighten the wrap; with 250 the
            // target is kept.
            if (line2Width > line1Width / 2F) {
                return targetWidth
            }
            val totalLength = text.length
            // Keeps about two thirds of the characters plus one, truncated. For 30 characters,
            // (19.8 + 1).toInt() = 20, and this prefix stays in textView until the caller restores
            // the text.
            val newLength = (totalLength * 0.66F + 1).toInt()
            textView.text = text.subSequence(0, newLength)
            val layout = createTextLayout(targetWidth)
            if (null == layout) return targetWidth
            // The first line's width for the shortened text becomes the new max width, and zero
            // falls back to the target.
            val maxWidth = layout.getLineWidth(0)
            if (maxWidth == 0F) return targetWidth
            KitLog.debug(TAG, "changeExpandedWidth: maxWidth : $maxWidth")
            return maxWidth.toInt()
        }
        return targetWidth
    }

    /**
     * 计算text有几行
     */
    private fun countLines(text: String?): Int {
        // Counts lines at the fixed dp_244 width with the view's paint, whatever maxWidth was
        // chosen, and null text counts as zero lines.
        if (null == text) return 0
        val width = context.resources.getDimensionPixelSize(CommonRes.dimen.dp_244)
        val staticLayout = StaticLayout(
            text, textView.paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false
        )
        return staticLayout.lineCount
    }

    private fun createTextLayout(defaultWidth: Int): StaticLayout? {
        // Before the first layout pass textView.width is 0, so the usable width is non-positive
        // and the caller's width is used instead. Null is returned only when both widths are
        // non-positive.
        val textViewWidth = textView.width - textView.compoundPaddingLeft - textView.compoundPaddingRight
        var width = textViewWidth
        if (textViewWidth <= 0) {
            KitLog.error(TAG, "getTextViewLines: error text width is $textViewWidth")
            width = defaultWidth
        }
        if (width <= 0) {
            KitLog.error(TAG, "getTextViewLines: error text width and error default $defaultWidth")
            return null
        }
        // Copies the TextView's spacing, break, hyphenation and justification settings so measured
        // line widths match what it would draw, and maxLines of -1 becomes unlimited.
        val builder = StaticLayout.Builder.obtain(
            textView.text, 0, textView.text.length, textView.paint, width
        ).setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .setTextDirection(TextDirectionHeuristics.FIRSTSTRONG_LTR)
            .setLineSpacing(textView.lineSpacingExtra, textView.lineSpacingMultiplier)
            .setIncludePad(textView.includeFontPadding).setBreakStrategy(textView.breakStrategy)
            .setHyphenationFrequency(textView.hyphenationFrequency)
            .setMaxLines(if (textView.maxLines == -1) Int.MAX_VALUE else textView.maxLines)
            .setJustificationMode(textView.justificationMode)
        // Ellipsis is applied only when the view has no key listener, that is, when it is not
        // editable.
        if (textView.ellipsize != null && textView.keyListener == null) {
            builder.setEllipsize(textView.ellipsize).setEllipsizedWidth(width)
        }
        return builder.build()
    }

    private fun updateTextView(text: CharSequence, targetWidth: Int) {
        textView.maxWidth = targetWidth
        val lines = countLines(text.toString())
        textView.setTextColor(context.getColor(R.color.toast_text_color))
        // Sets a flat color on the whole view, replacing the kit_toast_bg drawable set in
        // setToastText.
        container.setBackgroundColor(context.getColor(R.color.toast_bg_color))
        // 设置圆角
        val radiusDimenRes = if (lines > 1) CommonRes.dimen.dp_32 else CommonRes.dimen.dp_24
        // More than one line at dp_244 gets the larger dp_32 radius, otherwise dp_24.
        val cornerRadius = resources.getDimension(radiusDimenRes)
        KitLog.debug(TAG, "updateTextView targetWidth:$targetWidth lines:$lines radius:$cornerRadius")
        applyRoundCornersDp(context.resources, container, cornerRadius)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        toastText?.let {
            setMaxWidthAccordingToText(it)
        }
        // Registered on attach and removed on detach, so resizing on configuration changes happens
        // only while attached.
        context.registerComponentCallbacks(configCallbacks)
        KitLog.debug(TAG, "onAttachedToWindow")
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        context.unregisterComponentCallbacks(configCallbacks)
        KitLog.debug(TAG, "onDetachedFromWindow")
    }

    fun setToastText(text: CharSequence?) {
        // Empty or null text returns early and leaves any earlier toastText and styling unchanged.
        if (TextUtils.isEmpty(text)) {
            // text 为空则不显示Toast的样式
            KitLog.error(TAG, "setToastText isEmpty")
            return
        }
        KitLog.debug(TAG, "setToastText text:$text")
        toastText = text
        // getDimension already returns scaled pixels, so the size is applied in COMPLEX_UNIT_PX to
        // avoid scaling it a second time.
        val textSize = resources.getDimension(CommonRes.dimen.sp_14)
        textView.text = text
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        textView.setTextColor(resources.getColor(R.color.toast_text_color))
        container.setBackgroundResource(R.drawable.kit_toast_bg)
    }

    private val configCallbacks = object : ComponentCallbacks {
        // Re-runs sizing with the stored text, because a configuration change can move the window
        // into another width class.
        override fun onConfigurationChanged(configuration: Configuration) {
            KitLog.debug(TAG, "onConfigurationChanged")
            toastText?.let {
                setMaxWidthAccordingToText(it)
            }
        }

        override fun onLowMemory() {

        }
    }

    init {
        ShadowHelper.applyShadow(this, 1)
    }

    companion object {
        private const val TAG = "ToastView"
    }

}
