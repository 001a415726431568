/*
 * A single-line card input whose embedded EditText offers a "Go" action and is laid out from
 * modify_input_view. setMaxLength installs a filter that rejects, rather than trims, any edit that
 * would push the text past the limit, and shows a toast with a message chosen by plural rules
 * instead.
 */
package com.oplus.aiwriter.runtimeinterface.controls.input

import android.content.Context
import android.text.InputFilter
import android.text.Spanned
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import com.garberex.appcompat.edittext.COUICardSingleInputView
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.common.base.KitToast
import com.oplus.aiwriter.runtimeinterface.R
import com.oplus.aiwriter.utils.KitLog

class ModifyInputView(context: Context?, attrs: AttributeSet?) :
    COUICardSingleInputView(context, attrs) {

    companion object {
        private const val TAG = "ModifyInputView"
    }

    init {
        // Keep the internal `EditText` on a single line with a "Go" action.
        editText.apply {
            maxLines = 1
            imeOptions = EditorInfo.IME_ACTION_GO
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.modify_input_view
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        KitLog.debug(TAG, "onSizeChanged, w: $w, h: $h, oldw: $oldw, oldh: $oldh");
    }

    /**
     * Holds the view only to reach its resources for the plural message, while the toast itself
     * uses the application context.
     */
    class MaxLengthFilter(
        private val maxLength: Int,
        private val view: ModifyInputView
    ) : InputFilter {
        override fun filter(
            source: CharSequence?,
            start: Int,
            end: Int,
            dest: Spanned?,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            // The incoming length is added to the current text less any replaced range. With maxLength 10 and 8
            // characters present, pasting 3 is refused outright, not cut to 2.
            if (dest != null && dest.length - (dend - dstart) + (end - start) > maxLength) {
                // The plural form is picked by maxLength and then formatted with the same number,
                // so a limit of 1 and a limit of 10 can get different wording.
                KitToast.makeText(
                    AppContextProvider.appContext,
                    String.format(
                        view.resources.getQuantityString(
                            com.oplus.aiwriter.common.resources.R.plurals.max_words,
                            maxLength
                        ), maxLength
                    )
                ).show()
                // Under the InputFilter contract an empty result discards the whole incoming text.
                return ""
            }
            // Null keeps the source exactly as typed or pasted.
            return null
        }
    }


    fun setMaxLength(maxLength: Int) {
        // Replaces the EditText's whole filter array, so any filters set earlier are dropped and
        // only this limit applies.
        editText.filters = arrayOf<InputFilter>(MaxLengthFilter(maxLength, this))
    }
}
