package com.oplus.aiwriter.runtimeinterface.widgets

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Read-only selectable text of a result; [copySelectedText] copies the selection and tells
 * [hasCopyListener].
 */
class KitTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    fun interface HasCopyListener {
        fun onCopy(hasCopy: Boolean)
    }

    var hasCopyListener: HasCopyListener? = null

    fun copySelectedText() {
        val copied = copySelection(this)
        // The listener is told on every call, with false when nothing was copied.
        hasCopyListener?.onCopy(copied)
    }

    companion object {
        /** Copies the selection of [view] (or nothing when none) to the clipboard. */
        internal fun copySelection(view: android.widget.TextView): Boolean {
            val text = view.text ?: return false
            // The selection ends can be in reverse order after a backwards drag, so they are
            // sorted before subSequence.
            val start = minOf(view.selectionStart, view.selectionEnd)
            val end = maxOf(view.selectionStart, view.selectionEnd)
            // Both ends are -1 without a selection, and equal ends mean an empty one; nothing is
            // copied and false is returned.
            if (start < 0 || end <= start) {
                return false
            }
            val clipboard = view.context.getSystemService(ClipboardManager::class.java) ?: return false
            clipboard.setPrimaryClip(ClipData.newPlainText(null, text.subSequence(start, end)))
            return true
        }
    }
}
