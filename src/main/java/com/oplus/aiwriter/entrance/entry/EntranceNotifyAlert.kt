/*
 * Shows a bottom list dialog as an overlay window with a title, a message and themed option items,
 * and reports which item was tapped through AlertClickListener. Showing registers a receiver for
 * system dialog close broadcasts, so pressing home or opening recents closes the dialog.
 * Dismissing by any route resets the stored counter and unregisters that receiver, so each show
 * and dismiss forms one pair.
 */
package com.oplus.aiwriter.entrance.entry

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.view.ContextThemeWrapper
import androidx.appcompat.app.AlertDialog
import dialog.AlertDialogBuilder
import com.oplus.aiwriter.common.resources.R
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.PreferenceUtils
import com.oplus.aiwriter.utils.applyForegroundColor
import com.oplus.aiwriter.utils.ThemeUtils

class EntranceNotifyAlert(ctx: Context) {
    private val context: Context
    private var alertDialog: AlertDialog? = null
    private val btNames: Array<CharSequence>
    private val eventReceiver: EventReceiver

    init {
        // Wraps the given context in the COUI theme so the string array, the theme color and the
        // dialog style all resolve against it.
        this.context = ContextThemeWrapper(ctx, com.support.appcompat.R.style.Theme_COUI_Main)
        val stringArray = context.resources.getStringArray(R.array.operator_alert)
        // Item order follows the resource array, because each position maps to one of the
        // ACTION_POS constants in the click handler.
        this.btNames = ArrayList<CharSequence>(stringArray.size).apply {
            stringArray.forEach {
                this.add(it.applyForegroundColor(ThemeUtils.getThemeBackgroundColor(context)))
            }
        }.toTypedArray()
        this.eventReceiver = EventReceiver()
    }

    fun dismiss() {
        alertDialog?.dismiss()
    }

    fun isShowing(): Boolean {
        return alertDialog?.isShowing ?: false
    }

    fun show(listener: AlertClickListener? = null) {
        KitLog.debug(TAG, "show")

        val onClickListener = DialogInterface.OnClickListener { dialog, which ->
            KitLog.debug(TAG, "OnClickListener: chick which = $which")
            // The item index is passed as which, so 0 calls onSettingClick, 1 calls onOnlyClick, 2
            // calls onCancelClick, and any other index only dismisses.
            when (which) {
                ACTION_POS0 -> {
                    listener?.onSettingClick()
                }

                ACTION_POS1 -> {
                    listener?.onOnlyClick()
                }

                ACTION_POS2 -> {
                    listener?.onCancelClick()
                }
            }
            // Every tap ends here, which fires the dismiss listener below.
            dialog.dismiss()
        }

        // Registered before the dialog is built so that home or recents presses are caught while
        // it shows; the isRegistered guard stops a second show from registering twice.
        eventReceiver.registerReceiver(context)
        alertDialog = AlertDialogBuilder(context, com.support.dialog.R.style.COUIAlertDialog_List_Bottom).apply {
            // 2038 = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            setDialogWindowType(2038)
            setDialogFlag(true)
            setTitle(R.string.close_reminder_copy_writing)
            setMessage(R.string.close_floating_detail_copy_writing)
            setItems(btNames, onClickListener)
            setOnDismissListener {
                // Reset the stored close counter once the dialog goes away
                PreferenceUtils.putInt(context, "closeCount", 0)
                eventReceiver.unregisterReceiver(context)
            }
        }.show()
        // Applied to the dialog returned by show(), so tapping outside also runs the dismiss
        // listener.
        alertDialog?.setCanceledOnTouchOutside(true)
    }

    /**
     * Inner so that onReceive can reach the outer alertDialog.
     */
    private inner class EventReceiver: BroadcastReceiver() {
        private var isRegistered = false
        override fun onReceive(context: Context?, intent: Intent) {
            if (intent.action == Intent.ACTION_CLOSE_SYSTEM_DIALOGS) {
                val reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY)
                KitLog.debug(TAG, "onReceive  $reason")
                // Any other reason, or a missing reason extra, leaves the dialog open.
                if (reason == SYSTEM_DIALOG_REASON_HOME_KEY || reason == SYSTEM_DIALOG_REASON_RECENT_APPS) {
                    alertDialog?.dismiss()
                }
            }
        }

        fun registerReceiver(context: Context) {
            KitLog.debug(TAG, "registerReceiver: $isRegistered")
            if (!isRegistered) {
                context.registerReceiver(this, IntentFilter().apply {
                    addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
                }, Context.RECEIVER_EXPORTED)
                isRegistered = true
            }
        }

        /**
         * A failed unregister is only logged, and the flag is cleared in every case so the next
         * show registers again.
         */
        fun unregisterReceiver(context: Context) {
            KitLog.debug(TAG, "unregisterReceiver: $isRegistered")
            try {
                if (isRegistered) {
                    context.unregisterReceiver(this)
                }
            } catch (ex: Throwable) {
                KitLog.error(TAG, ex.message)
            }
            isRegistered = false
        }
    }

    /**
     * A null listener is allowed in show, and then taps only dismiss the dialog.
     */
    interface AlertClickListener {
        fun onSettingClick()
        fun onOnlyClick()
        fun onCancelClick()
    }

    companion object {
        private const val TAG = "EntranceNotifyAlert"
        private const val SYSTEM_DIALOG_REASON_KEY = "reason"
        private const val SYSTEM_DIALOG_REASON_HOME_KEY = "homekey"
        private const val SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps"

        private const val ACTION_POS0 = 0
        private const val ACTION_POS1 = 1
        private const val ACTION_POS2 = 2
    }
}
