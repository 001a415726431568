/*
 * Shows a short message with an icon as its own overlay window, above the keyboard when it is
 * visible and above the navigation bar otherwise. makeText only constructs the object. show sets
 * the text and icon, adds the ToastView window if it is not attached yet, and schedules removal
 * after 3500 ms for Toast.LENGTH_LONG or 2000 ms for any other duration. dismissAction is the
 * single removal path, used by both that timer and dismiss.
 */
package com.oplus.aiwriter.common.base

import android.content.Context
import android.graphics.PixelFormat
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.Toast
import com.oplus.aiwriter.common.base.widgets.ToastView
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.ScreenUtils
import com.oplus.view.inputmethod.OplusInputMethodManager
import kotlinx.coroutines.launch
import com.oplus.aiwriter.common.resources.R as ResourcesR

class KitToast(context: Context, private var text: CharSequence?, private var duration: Int) {
    companion object {
        private const val TAG: String = "KitToast"

        /**
         * 创建 Toast
         */
        @JvmStatic
        fun makeText(
            context: Context,
            charSequence: CharSequence? = null,
            duration: Int = 0
        ): KitToast {
            return KitToast(context, charSequence, duration)
        }
    }

    private val context: Context = context
    private var visible = true
    private val toastView: ToastView = ToastView(context)
    private val handler = Handler(Looper.getMainLooper())
    private val icon: ImageView = toastView.findViewById(R.id.toast_icon)
    private val windowManager: WindowManager? = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private var layoutParams: WindowManager.LayoutParams? = null

    private val dismissAction: () -> Unit = {
        try {
            // Only an attached view is removed, so extra calls from dismiss and the timer do no
            // harm. Failures are logged and swallowed.
            if (toastView.isAttachedToWindow) {
                run {
                    KitLog.debug(TAG, "removeView...")
                    windowManager?.removeView(toastView)
                }
            }
        } catch (e: Exception) {
            KitLog.error(TAG, "removeView failed: $e")
        }
    }

    init {
        // Rounds the icon corners once, at construction, using the dp_5 dimension.
        applyRoundCornersRes(icon.context.resources, icon, ResourcesR.dimen.dp_5)
    }

    /**
     * Builds the parameters, keeps them in the layoutParams field and returns that same object,
     * which was just assigned and so is not null.
     */
    private fun createLayoutParams(): WindowManager.LayoutParams? {
        val layoutParams = WindowManager.LayoutParams()
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        layoutParams.format = PixelFormat.RGBA_8888
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        layoutParams.gravity = Gravity.BOTTOM
        this.layoutParams = layoutParams
        val size = ScreenUtils.getScreenSize(context)
        // Landscape when width exceeds height. For example, 2400x1080 uses dp_64 and 1080x2400
        // uses dp_88, and a square screen counts as portrait.
        val isLand = size.width > size.height
        val margin = context.resources.getDimensionPixelOffset(
            if (isLand) ResourcesR.dimen.dp_64 else ResourcesR.dimen.dp_88
        )
        this.layoutParams?.apply {
            val keyBoardHeight =
                OplusInputMethodManager.getInstance().getInputMethodWindowVisibleHeight(ScreenUtils.getDefaultWindowContext(context.applicationContext))
            KitLog.debug(TAG, "keyBoardHeight: $keyBoardHeight")
            // Sit above the keyboard when it is shown, otherwise above the navigation bar
            val height = if (keyBoardHeight > 100) {
                keyBoardHeight + context.resources.getDimensionPixelOffset(ResourcesR.dimen.dp_24)
            } else {
                ScreenUtils.getNavigationBarHeight(context) + margin
            }
            // An offset from the bottom edge because of bottom gravity. A 900 px keyboard gives
            // 900 plus dp_24. With no keyboard, it is the navigation bar height plus the margin
            // chosen above.
            y = height
            KitLog.debug(TAG, "updateLayoutParams: $this, height: $height")
        }
        // Uses the platform toast animation for the window appearing and leaving.
        this.layoutParams?.windowAnimations = android.R.style.Animation_Toast
        return this.layoutParams
    }

    /**
     * 移除 Toast
     */
    fun dismiss() {
        handler.removeCallbacks(dismissAction)
        dismissAction()
    }

    /**
     * 设置 Toast 内容
     */
    fun setText(charSequence: CharSequence) {
        text = charSequence
    }

    /**
     * 显示 Toast
     */
    fun show() {
        AppContextProvider.mainScope.launch {
            toastView.setToastText(text)
            icon.visibility = if (visible) View.VISIBLE else View.GONE
            // Clears every pending callback on this handler, so an earlier timer cannot cut this
            // showing short.
            handler.removeCallbacksAndMessages(null)
            try {
                // A toast already on screen is not added again, so it keeps its earlier position
                // and only its text and icon change.
                if (!toastView.isAttachedToWindow) {
                    windowManager?.addView(toastView, createLayoutParams())
                }
            } catch (e: Throwable) {
                KitLog.error(TAG, "addView failed: $e")
            }
            // Posted even if addView failed. dismissAction then finds the view unattached and does
            // nothing.
            handler.postDelayed(
                { dismissAction() },
                if (duration == Toast.LENGTH_LONG) 3500L else 2000
            )
        }
    }
}
