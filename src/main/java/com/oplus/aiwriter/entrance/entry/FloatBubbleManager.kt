package com.oplus.aiwriter.entrance.entry

import android.content.Context
import android.content.res.Configuration
import android.graphics.PixelFormat
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import com.oplus.aiwriter.runtime.KitRunningTimeManager
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.PackageUtils

/**
 * Shows the writing bubble ([FloatBubbleView]) as an overlay window near the top of the screen,
 * below the calling page's toolbar. A card click starts the copywriting kit for the top app; a
 * close hides the bubble until the kit service is bound again.
 */
class FloatBubbleManager(private val context: Context) : FloatBubbleView.OperationListener {

    private val windowManager = context.getSystemService(WindowManager::class.java)
    private var bubbleView: FloatBubbleView? = null
    private var currentActivity: String = ""

    /**
     * Not focusable, so key input stays with the app underneath.
     */
    private val layoutParams = WindowManager.LayoutParams(
        WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
        PixelFormat.TRANSLUCENT
    ).apply {
        gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
    }

    fun isShowing(): Boolean = bubbleView?.isAttachedToWindow == true

    /**
     * Adds the bubble below a toolbar of [toolbarHeight] px, or moves it there when it is
     * already shown.
     */
    fun show(toolbarHeight: Int, currentActivity: String = "") {
        KitLog.debug(TAG, "show toolbarHeight:$toolbarHeight")
        this.currentActivity = currentActivity
        // With TOP gravity, y is the gap below the screen top, so the bubble sits just under the
        // toolbar.
        layoutParams.y = toolbarHeight
        // Built once and reused across show and dismiss until restoreDefaultState drops it.
        val view = bubbleView ?: FloatBubbleView(context, this).also { bubbleView = it }
        if (view.isAttachedToWindow) {
            // Already attached, so it is only moved; adding the same view twice would throw.
            windowManager.updateViewLayout(view, layoutParams)
            return
        }
        windowManager.addView(view, layoutParams)
        // Runs only on a fresh add; a failure is logged and the bubble still shows.
        runCatching { view.setShaderParams(layoutParams.height) }.onFailure {
            KitLog.error(TAG, "setShaderParams error:${it.message}")
        }
    }

    fun dismiss(immediately: Boolean) {
        val view = bubbleView ?: return
        // Removing a view that is not attached would throw, so a repeated dismiss does nothing.
        if (!view.isAttachedToWindow) return
        KitLog.debug(TAG, "dismiss immediately:$immediately")
        if (immediately) windowManager.removeViewImmediate(view) else windowManager.removeView(view)
    }

    /**
     * Drops the bubble view, so the next show builds it again at the default window size.
     */
    fun restoreDefaultState() {
        dismiss(true)
        bubbleView = null
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
    }

    fun onConfigurationChanged(context: Context?, newConfig: Configuration) {
        KitLog.debug(TAG, "onConfigurationChanged")
        bubbleView?.dispatchConfigurationChanged(newConfig)
    }

    override fun onCancelClick(onlyClose: Boolean?) {
        KitLog.debug(TAG, "onCancelClick onlyClose:$onlyClose")
        EntranceManager.isCancelClicked = true
        dismiss(true)
    }

    override fun onCardClick() {
        EntranceManager.clickCardTime = System.currentTimeMillis()
        dismiss(true)
        // The bubble is gone first; with no known top activity the kit is not started.
        val callPackage = PackageUtils.getTopActivityComponent()?.packageName ?: return
        val bundle = Bundle().apply {
            putString("kitName", KIT_COPY_WRITING)
            putString("from_entry", FROM_BUBBLE)
        }
        KitRunningTimeManager.startKit(context, callPackage, KIT_COPY_WRITING, bundle)
    }

    override fun updateWindowLayout(width: Int, height: Int) {
        layoutParams.width = width
        layoutParams.height = height
        // The size is stored even while hidden, and the next add uses it.
        bubbleView?.takeIf { it.isAttachedToWindow }?.let { windowManager.updateViewLayout(it, layoutParams) }
    }

    companion object {
        private const val TAG = "FloatBubbleManager"
        private const val KIT_COPY_WRITING = "aiCopyWriting"
        private const val FROM_BUBBLE = "bubble"
    }
}
