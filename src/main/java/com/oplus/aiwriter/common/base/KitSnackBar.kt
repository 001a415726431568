/*
 * Shows a snackbar with a title and one action as its own overlay window, above the soft keyboard
 * when it is visible and above the navigation bar otherwise. show adds the themed SnackView
 * through WindowManager, fills the COUISnackBar inside it and posts a hide after 4000 ms on a
 * main-looper handler. dismiss cancels that pending hide and removes the window at once.
 * hideSnackBar is the shared removal path for both.
 */
package com.oplus.aiwriter.common.base

import android.content.Context
import android.graphics.PixelFormat
import android.os.Handler
import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.garberex.appcompat.snackbar.COUISnackBar
import com.garberex.appcompat.theme.a_2
import com.oplus.aiwriter.common.base.widgets.SnackView
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.ScreenUtils
import com.oplus.view.inputmethod.OplusInputMethodManager
import kotlinx.coroutines.launch
import com.oplus.aiwriter.common.resources.R as ResourcesR
import com.support.appcompat.R as AppcompatR
import com.support.snackbar.R as SnackbarR

class KitSnackBar(
    context: Context, private var title: String, private var action: String
) {
    companion object {
        private const val TAG: String = "KitSnackBar"
    }

    /**
     * Wraps the caller's context in the COUI main theme, so SnackView and its COUISnackBar inflate
     * with that theme's attributes.
     */
    private val context: Context =
        ContextThemeWrapper(context, AppcompatR.style.Theme_COUI_Main).also {
            a_2.i().b(it)
        }

    /**
     * Here context is the constructor parameter, not the themed wrapper, so the window manager
     * comes from the caller's context.
     */
    private val windowManager: WindowManager? = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private var snackBar: COUISnackBar? = null
    private var actionListener: View.OnClickListener? = null
    private val view: View = SnackView(this.context)

    private val handler = Handler(Looper.getMainLooper())
    private val dismissAction: Runnable = Runnable {
        hideSnackBar(false)
    }

    private fun createLayoutParams(): WindowManager.LayoutParams {
        val layoutParams = WindowManager.LayoutParams()
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        layoutParams.format = PixelFormat.RGBA_8888
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        val marginBottomPx: Int = AppContextProvider.appContext.resources
            .getDimensionPixelOffset(SnackbarR.dimen.coui_snack_bar_margin_bottom)
        layoutParams.x = 0
        // Not focusable, so the overlay never takes input focus from the app or the keyboard
        // beneath it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        layoutParams.gravity = Gravity.BOTTOM or Gravity.CENTER
        val keyBoardHeight =
            OplusInputMethodManager.getInstance().getInputMethodWindowVisibleHeight(ScreenUtils.getDefaultWindowContext(context.applicationContext))
        KitLog.debug(TAG, "keyBoardHeight: $keyBoardHeight")
        // Sit above the keyboard when it is shown, otherwise above the navigation bar
        val height = if (keyBoardHeight > 100) {
            keyBoardHeight + context.resources.getDimensionPixelOffset(ResourcesR.dimen.dp_24)
        } else {
            ScreenUtils.getNavigationBarHeight(context) + marginBottomPx
        }
        KitLog.debug(TAG, "updateLayoutParams: $this, height: $height")
        // With bottom gravity, y is the distance from the bottom edge. For example, a keyboard
        // height of 900 px gives 900 plus dp_24, while a height of 0 gives the navigation bar
        // height plus the COUI bottom margin.
        layoutParams.y = height
        return layoutParams
    }

    private fun hideSnackBar(withouAnim: Boolean) {
        try {
            // Removes nothing unless the view is attached, so repeated hides do no harm. Any
            // failure is logged and swallowed.
            if (view.isAttachedToWindow) {
                run {
                    snackBar?.k(withouAnim)
                    windowManager?.removeView(view)
                }
            }
        } catch (e: Throwable) {
            KitLog.error(TAG, "hide failed: $e")
        }
    }

    fun dismiss(withOutAnim: Boolean) {
        // Cancels the pending auto hide so it cannot fire later against a snackbar shown again
        // with the same view.
        handler.removeCallbacks(dismissAction)
        hideSnackBar(withOutAnim)
    }

    fun setOnActionListener(listener: View.OnClickListener): KitSnackBar {
        actionListener = listener
        return this
    }

    fun show() {
        AppContextProvider.mainScope.launch {
            try {
                // Clears a window left from an earlier show, because adding the same view while it
                // is still attached fails.
                hideSnackBar(false)
                windowManager?.addView(view, createLayoutParams())
                val bar = view.findViewById<COUISnackBar>(R.id.kit_snack_bar).apply {
                    setContentText(title)
                    var color = context.resources.getColor(ResourcesR.color.kit_text_color)
                    actionView.setTextColor(color)
                    // The block given with the action text hides the bar first and then passes it
                    // to actionListener, which may be unset.
                    y(action) {
                        hideSnackBar(false)
                        actionListener?.onClick(snackBar)
                    }
                    z()
                }
                snackBar = bar
                // Not reached when addView fails, so no auto hide is scheduled for a bar that
                // never appeared.
                handler.postDelayed(dismissAction, 4000)
            } catch (e: Throwable) {
                KitLog.error(TAG, "addView failed: $e")
            }
        }
    }
}
