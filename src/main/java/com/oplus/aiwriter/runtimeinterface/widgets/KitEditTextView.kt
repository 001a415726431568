package com.oplus.aiwriter.runtimeinterface.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * Editable result text; [copySelectedText] copies the selection to the clipboard.
 */
class KitEditTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    /**
     * Uses KitTextView's copy routine, so both views copy a selection the same way.
     */
    fun copySelectedText(): Boolean = KitTextView.copySelection(this)
}
