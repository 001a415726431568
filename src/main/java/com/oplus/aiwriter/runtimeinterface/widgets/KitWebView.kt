package com.oplus.aiwriter.runtimeinterface.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.ActionMode
import android.view.MotionEvent
import android.webkit.WebView
import com.oplus.aiwriter.runtimeinterface.customtextselector.KitWebViewActionModeWrapper

/**
 * The web view of the web panels; scripts and DOM storage are on for the bundled page. With an
 * [actionModeWrapper] set, a text selection shows the panel's own floating toolbar.
 */
@SuppressLint("SetJavaScriptEnabled", "ClickableViewAccessibility")
class KitWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr) {

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.allowFileAccess = true
        isVerticalScrollBarEnabled = false
    }

    internal var actionModeWrapper: KitWebViewActionModeWrapper? = null

    override fun startActionMode(callback: ActionMode.Callback?, type: Int): ActionMode? {
        // Without a wrapper, the default action mode is used.
        val wrapper = actionModeWrapper ?: return super.startActionMode(callback, type)
        // The wrapper takes the page's callback and is passed to the framework in its place.
        wrapper.callback = callback
        return super.startActionMode(wrapper, type)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            // The wrapper is told whether a finger is down, so it can hold back its toolbar during
            // a touch.
            MotionEvent.ACTION_DOWN -> actionModeWrapper?.updateTouchState(true)
            // On lift or cancel, the wrapper gets the chance to show its toolbar again.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> actionModeWrapper?.run {
                updateTouchState(false)
                updateVisible()
            }
        }
        // The event is always handed on, so the web view's own touch handling is unchanged.
        return super.onTouchEvent(event)
    }
}
