/*
 * Reads the soft keyboard height and shows or hides the keyboard. The height is queried from a
 * system input-method extension on the IO dispatcher, with short retries. Hiding goes through the
 * standard InputMethodManager when the view is its active target, and falls back to the extension
 * otherwise. Showing first focuses the field, then posts the actual show request so it runs after
 * the focus change.
 */
package com.oplus.aiwriter.utils

import android.content.Context
import android.os.RemoteException
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.oplus.view.inputmethod.OplusInputMethodManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

object SoftKeyboardUtil {

    /**
     * Polls while the reported height is 0. With maxTryCount 3, there are at most four queries and
     * about 150 ms of delay. A result of 0 can mean the keyboard is hidden, or that an exception
     * was caught.
     */
    @JvmStatic
    suspend fun getSoftKeyboardHeight(context: Context, maxTryCount: Int = 3): Int {
        return withContext(Dispatchers.IO) {
            try {
                val startTime = System.currentTimeMillis()
                var retryCount = 0
                var keyboardHeight = OplusInputMethodManager.getInstance()
                    .getInputMethodWindowVisibleHeight(ScreenUtils.getDefaultWindowContext(context))
                while (keyboardHeight == 0 && retryCount < maxTryCount) {
                    delay(50)
                    retryCount++
                    keyboardHeight = OplusInputMethodManager.getInstance()
                        .getInputMethodWindowVisibleHeight(ScreenUtils.getDefaultWindowContext(context))
                }
                KitLog.debug(
                    "SoftKeyboardUtil",
                    "getSoftKeyboardHeight consume ${System.currentTimeMillis() - startTime} ms, keyboardHeight:$keyboardHeight"
                )
                // Negative heights are clamped to 0.
                keyboardHeight.coerceAtLeast(0)
            } catch (e: Throwable) {
                KitLog.error("SoftKeyboardUtil", "getSoftKeyboardHeight, error:${e.message}")
                0
            }
        }
    }

    /**
     * Hides whichever input method is showing, without needing a view or window token.
     */
    @JvmStatic
    fun hideSoftKeyboard() {
        KitLog.debug("SoftKeyboardUtil", "hideSoftKeyboard...")
        OplusInputMethodManager.getInstance().hideCurrentInputMethod()
    }

    /**
     * Returns true only on the standard path. The fallback path returns false even though it still
     * asks the extension to hide the keyboard.
     */
    @JvmStatic
    fun hideSoftKeyboardView(context: Context?, view: View?): Boolean {
        var hideSuccess = false
        if ((view == null) || (context == null)) return false
        try {
            val imm = context
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (imm.isActive(view)) {
                imm.hideSoftInputFromWindow(view.windowToken, 0)
                hideSuccess = true
            } else {
                KitLog.warn(
                    "SoftKeyboardUtil", "hideSoftKeyboard is not Active, use OplusInputMethodManager"
                )
                OplusInputMethodManager.getInstance().hideCurrentInputMethod()
            }
        } catch (e: RemoteException) {
            KitLog.errorWithThrowable("SoftKeyboardUtil", "hideSoftKeyboard fail", e)
        }
        return hideSuccess
    }

    /**
     * Focus and caret placement at the end of the text happen first. The 1 ms post defers showing
     * until the focus request has been handled.
     */
    @JvmStatic
    fun showSoftKeyboard(context: Context?, editText: EditText?) {
        if ((context == null) || (editText == null)) return
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
        editText.setSelection(editText.text.length)
        editText.postDelayed({
            showSoftKeyboardNow(context, editText)
        }, 1)
    }

    private fun showSoftKeyboardNow(context: Context, editText: EditText) {
        try {
            val imm = context
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // If the manager does not consider editText active, nothing is shown and nothing is
            // logged.
            if (imm.isActive(editText)) {
                imm.showSoftInput(editText, 0)
            }
        } catch (e: RemoteException) {
            KitLog.errorWithThrowable("SoftKeyboardUtil", "showSoftKeyboard fail", e)
        }
    }
}
