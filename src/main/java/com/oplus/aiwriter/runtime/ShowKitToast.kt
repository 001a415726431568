/*
 * Shows a kit toast with a message resource after making room for the input method. On a landscape
 * phone the keyboard is hidden. Otherwise, a keyboard taller than 100 gets a 350 ms pause before
 * the toast appears.
 */
package com.oplus.aiwriter.runtime

import android.content.Context
import com.oplus.aiwriter.common.base.KitToast
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.ScreenUtils
import com.oplus.aiwriter.utils.SoftKeyboardUtil
import com.oplus.view.inputmethod.OplusInputMethodManager
import kotlinx.coroutines.delay

internal suspend fun showKitToast(context: Context, msgRes: Int) {
    val keyboardHeight = OplusInputMethodManager.getInstance()
        .getInputMethodWindowVisibleHeight(ScreenUtils.getDefaultWindowContext(context))
    KitLog.d("KitRunningTimeManager", "keyboardHeight: $keyboardHeight")
    // A landscape phone hides the keyboard even at height 0, while a portrait phone with height
    // 600 waits instead.
    if (ScreenUtils.isPhone(context) && ScreenUtils.isLandscape(context)) {
        SoftKeyboardUtil.hideSoftKeyboard()
    } else if (keyboardHeight > 100) {
        delay(350L)
    }
    // The earlier toast is dismissed and the new one stored, so the manager keeps at most one.
    KitRunningTimeManager.toast?.dismiss()
    val toast = KitToast.makeText(context).also { it.setText(context.resources.getString(msgRes)) }
    toast.show()
    KitRunningTimeManager.toast = toast
}
