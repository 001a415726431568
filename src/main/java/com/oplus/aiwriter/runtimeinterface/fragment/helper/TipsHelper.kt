/*
 * Shows short user feedback from one Context: custom toasts with an icon and text, two kinds of
 * snackbar with an action button, a loading dialog, and a network-error prompt that opens system
 * settings. Display work is launched as coroutines on main scopes. Toast state lives in the
 * companion object, so every instance shares one current toast and one pending re-show job, and
 * each new toast cancels both before showing. Each instance keeps its own latest snackbar of each
 * kind and its latest loading dialog, and each snackbar call first clears whichever snackbar is
 * up.
 */
package com.oplus.aiwriter.runtimeinterface.fragment.helper

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import dialog.LoadingDialogBuilder
import com.garberex.appcompat.snackbar.COUISnackBar
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.common.base.KitSnackBar
import com.oplus.aiwriter.common.base.R
import com.oplus.aiwriter.common.base.applyRoundCornersRes
import com.oplus.aiwriter.common.resources.R as KitR
import com.oplus.aiwriter.utils.ActivityLauncher
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.SoftKeyboardUtil
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TipsHelper(private val context: Context) {
    /**
     * Set by showRotatingDialog and read by dismissRotatingDialog; only the most recently shown
     * dialog is referenced.
     */
    private var rotatingDialog: AlertDialog? = null
    private var coUiSnackBar: COUISnackBar? = null
    private var kitSnackBar: KitSnackBar? = null

    @SuppressLint("InflateParams", "UseCompatLoadingForDrawables")
    fun showToast(text: String) {
        AppContextProvider.mainScope.launch {
            // Cancelling the previous toast and any pending re-show first leaves at most one toast
            // from this helper in play at a time, even across instances, because both references
            // live in the companion.
            currentToast?.cancel()
            cancelToastJob()
            currentToast = Toast(context.applicationContext).apply {
                duration = Toast.LENGTH_SHORT
                // The application context is used for both the toast and its view, so the toast
                // holds no Activity.
                view = inflateToastView(context.applicationContext, text)
                KitLog.debug("TipsHelper", "toastContext: $text")
                show()
            }
        }
    }

    fun showToastFloatingWindow(
        toastContext: Context,
        text: String,
        delayTime: Long,
        needShowAgain: Boolean,
    ) {
        AppContextProvider.mainScope.launch {
            currentToast?.cancel()
            cancelToastJob()
            currentToast = Toast(toastContext.applicationContext).apply {
                duration = Toast.LENGTH_SHORT
                view = inflateToastView(toastContext.applicationContext, text)

                val softHeight =
                    SoftKeyboardUtil.getSoftKeyboardHeight(toastContext.applicationContext)

                // Example: delayTime 2000, needShowAgain true and keyboard height 0 schedule one
                // more show 2000 ms later. With keyboard height 600, no repeat is scheduled, and
                // the toast sits bottom-centred with a y offset of 776.
                val needShowAgainDelay = delayTime > 0 && needShowAgain && softHeight <= 0
                if (softHeight > 0) {
                    // Lift the toast above the soft keyboard
                    setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 176 + softHeight)
                } else if (needShowAgainDelay) {
                    // The repeat passes needShowAgain false, so it shows at most once more and
                    // never chains. It is kept in toastJob so that the next toast, or
                    // cancelToastJob, can cancel it before it fires.
                    toastJob = AppContextProvider.mainScope.launch {
                        delay(delayTime)
                        showToastFloatingWindow(
                            toastContext.applicationContext,
                            text,
                            delayTime,
                            false
                        )
                    }
                }
                KitLog.debug(
                    "TipsHelper",
                    "toast floating: $text,needShowAgain:$needShowAgain,softHeight:$softHeight"
                )
                show()
            }
        }
    }

    /**
     * Public so callers can drop a pending repeat without showing a new toast.
     */
    fun cancelToastJob() {
        toastJob?.cancel()
        toastJob = null
    }

    private fun inflateToastView(context: Context, text: String): View {
        // Inflated with a null parent because the view is handed straight to the toast. The icon
        // gets rounded corners sized by the dimen resource.
        val toastLayout = LayoutInflater.from(context).inflate(R.layout.layout_toast, null)
        val iv = toastLayout.findViewById<ImageView>(R.id.toast_icon)
        iv.setImageResource(KitR.drawable.ic_kit_launcher)
        applyRoundCornersRes(context.resources, iv, KitR.dimen.dp_5)
        val tv = toastLayout.findViewById<TextView>(R.id.toast_content)
        tv.text = text
        return toastLayout
    }

    fun showSnackBar(
        message: String,
        actionText: String,
        actionClickListener: View.OnClickListener?,
    ) {
        MainScope().launch {
            coUiSnackBar?.k(true)
            kitSnackBar?.dismiss(true)
            // An anchor view is needed, so this only proceeds for an Activity context. It uses the
            // activity root view if present, otherwise the window's decor view; for any other
            // context the request is dropped silently.
            val view = if (context is Activity) {
                context.findViewById<View>(com.oplus.aiwriter.runtimeinterface.R.id.activity_root_view)
                    ?: context.getWindow().decorView
            } else null

            if (view == null) return@launch
            coUiSnackBar = COUISnackBar.w(view, message, 4000)
                .apply {
                    actionView.setTextColor(
                        context
                            .getResources()
                            .getColor(KitR.color.kit_text_color)
                    )
                    y(actionText, actionClickListener)
                    z()
                }
        }
    }

    fun showKitSnackBar(
        message: String,
        actionText: String,
        actionClickListener: View.OnClickListener?,
    ) {
        MainScope().launch {
            coUiSnackBar?.k(true)
            kitSnackBar?.dismiss(true)
            // Unlike showSnackBar, this needs no anchor view and uses the application context; the
            // listener is attached only when non-null.
            kitSnackBar = KitSnackBar(context.applicationContext, message, actionText).apply {
                actionClickListener?.let { this.setOnActionListener(it) }
                show()
            }
        }
    }

    fun showRotatingDialog(resId: Int) {
        MainScope().launch {
            // The string resource becomes the dialog message, and the returned dialog is stored so
            // dismissRotatingDialog can close it.
            rotatingDialog = LoadingDialogBuilder(context, context.resources.getString(resId)).show()
            KitLog.debug("TipsHelper", "showRotatingDialog currentAlertDialog:$rotatingDialog")
        }
    }

    fun dismissRotatingDialog() {
        MainScope().launch {
            rotatingDialog?.dismiss()
            KitLog.debug("TipsHelper", "dismissRotatingDialog currentAlertDialog:$rotatingDialog")
        }
    }

    /**
     * Always asks for one repeat; whether it happens depends on delayTime and the keyboard state,
     * as decided in showToastFloatingWindow.
     */
    fun showDelayedToastById(textResId: Int, delayTime: Long) {
        val text = context.resources.getString(textResId)
        showToastFloatingWindow(context, text, delayTime, true)
    }

    fun showToastResource(textResId: Int) {
        val text = context.resources.getString(textResId)
        showToast(text)
    }

    /**
     * This context parameter shadows the helper's own: strings and the settings jump use the
     * caller's context, while showSnackBar still anchors through the helper's context.
     */
    fun showNetworkErrorTip(context: Context, useKitSnackBar: Boolean) {
        var action =
            context.resources.getString(KitR.string.error_network_connection)
        val jumpText = context.resources.getString(KitR.string.setting)
        val listener = View.OnClickListener { v: View -> this.openSystemSettings(context, v) }
        if (useKitSnackBar) {
            showKitSnackBar(action, jumpText, listener)
        } else {
            showSnackBar(action, jumpText, listener)
        }
    }

    private fun openSystemSettings(context: Context, v: View?) {
        val settingsIntent =
            Intent(Settings.ACTION_SETTINGS)
        // FLAG_ACTIVITY_NEW_TASK lets the settings screen start from a non-Activity context. The
        // result of ActivityLauncher.startActivitySafely is only logged.
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or (Intent.FLAG_ACTIVITY_CLEAR_TOP))
        KitLog.debug(
            "TipsHelper",
            "Jump to system setting page, " + ActivityLauncher.startActivitySafely(
                context,
                settingsIntent,
                null,
            ),
        )
    }

    companion object {

        /**
         * Shared by every TipsHelper, which is what lets one instance cancel another's pending
         * re-show.
         */
        private var toastJob: Job? = null

        var currentToast: Toast? = null
    }
}
