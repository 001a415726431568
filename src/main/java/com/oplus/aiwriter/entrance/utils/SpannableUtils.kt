/*
 * Builds text with clickable spans over given substrings, each passing its click to the listener
 * at the same index.
 */
package com.oplus.aiwriter.entrance.utils

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View

import com.oplus.aiwriter.utils.KitLog

import app.text.ClickableLinkSpan

object SpannableUtils {
    /**
     * Makes the first occurrence of each span text clickable; a click is handled by the listener at the same index.
     */
    @JvmStatic
    fun buildClickableSpannable(
        context: Context,
        fullText: String,
        spanTextList: List<String>?,
        listeners: List<OnSpanClickListener>?,
    ): SpannableStringBuilder {
        val spannableStringBuilder = SpannableStringBuilder(fullText)
        spanTextList?.forEachIndexed { index, item ->
            val start = fullText.indexOf(item)
            val end = start + item.length
            // A missing substring gives -1 and is logged instead of spanned.
            if (start >= 0) {
                spannableStringBuilder.setSpan(
                    object : ClickableLinkSpan(context) {
                        override fun onClick(widget: View) {
                            super.onClick(widget)
                            // The listener is looked up at click time; a null listeners list
                            // leaves only the base span's click behaviour.
                            listeners?.get(index)?.onClick()
                        }
                    },
                    start,
                    end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            } else {
                KitLog.debug("SpannableUtils", "Spannable start:$start, item:$item , fullText:$fullText")
            }
        }
        return spannableStringBuilder
    }

    interface OnSpanClickListener {
        fun onClick()
    }
}
