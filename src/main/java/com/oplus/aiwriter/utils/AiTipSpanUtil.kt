/*
 * Builds the styled tip text that names a content provider. For two recognised provider names, the
 * name is swapped for a two-character placeholder, and that placeholder is then covered by a logo
 * span. The whole string gets a medium sans-serif typeface. The private span draws the logo
 * centred on the line and reserves its width plus a small gap.
 */
package com.oplus.aiwriter.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan
import android.text.style.TypefaceSpan
import android.widget.TextView
import com.oplus.aiwriter.common.resources.R

object AiTipSpanUtil {


    /**
     * fullText must be a format string with one string slot. For example, "by %s" with provider
     * "X" gives "by X". The placeholder is swapped in only when the lower-cased provider contains
     * a recognised name.
     */
    @JvmStatic
    @SuppressLint("UseCompatLoadingForDrawables")
    fun buildAiTipText(
        context: Context,
        aiTipView: TextView,
        fullText: String,
        provider: String
    ): SpannableString {
        var providerText = provider
        val providerLower = providerText.lowercase()
        if (providerLower.contains("oppo") || providerLower.contains("oneplus")) {
            providerText = "【】"
        }
        val fullStr = fullText.format(providerText)
        val sb = SpannableString(fullStr)
        var aiTagStart = -1
        if (providerLower.contains("oppo") || providerLower.contains("oneplus")) {
            // indexOf returns the first occurrence of the placeholder, and -1 if there is none,
            // which skips the logo step.
            aiTagStart = fullStr.indexOf("【】")
        }
        if (aiTagStart >= 0) {
            var logo: Drawable? = null
            if (providerLower.contains("oppo")) {
                logo = context.getResources().getDrawable(R.drawable.oppo_ai_logo, null)
            } else if (providerLower.contains("oneplus")) {
                logo = context.getResources().getDrawable(R.drawable.oneplus_ai_logo, null)
            }
            if (logo != null) {
                // One density-independent pixel, truncated to an integer: density 2.75 gives 2 px,
                // and density 3.0 gives 3 px.
                val paddingPx = (1 * context.getResources().getDisplayMetrics().density).toInt()
                logo.setBounds(0, 0, logo.getIntrinsicWidth(), logo.getIntrinsicHeight())
                val span = AiLogoImageSpan(logo, paddingPx)
                // The span covers exactly the two placeholder characters, so they are replaced by
                // the image in layout.
                sb.setSpan(span, aiTagStart, aiTagStart + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        val typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        val typefaceSpan = TypefaceSpan(typeface)
        sb.setSpan(typefaceSpan, 0, fullStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        return sb
    }

    /**
     * ImageSpan that ignores baseline alignment in draw and positions the drawable itself.
     */
    private class AiLogoImageSpan(
        drawable: Drawable,
        private val spacing: Int
    ) : ImageSpan(drawable, ALIGN_BASELINE) {

        override fun draw(
            canvas: Canvas,
            text: CharSequence?,
            start: Int,
            end: Int,
            x: Float,
            top: Int,
            y: Int,
            bottom: Int,
            paint: Paint
        ) {
            val drawable = getDrawable()
            // Centres the drawable in the line box, then moves it down 3 px. With top 0, bottom 60
            // and height 40, transY is 0 + 10 + 3 = 13.
            val transY = top + (bottom - top - drawable.getIntrinsicHeight()) / 2f + 3
            canvas.save()
            val w = drawable.getIntrinsicWidth()
            val h = drawable.getIntrinsicHeight()
            drawable.setBounds(0, 0, w, h)
            canvas.translate(x, transY)
            drawable.draw(canvas)
            canvas.restore()
        }

        override fun getSize(
            paint: Paint, text: CharSequence?,
            start: Int,
            end: Int,
            fm: Paint.FontMetricsInt?
        ): Int {
            // The gap is added after the image, so the following text starts spacing pixels later.
            // fm is left unchanged, so the line height comes from the text rather than the logo.
            return getDrawable().getIntrinsicWidth() + spacing
        }
    }
}
