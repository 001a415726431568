package com.oplus.aiwriter.runtimeinterface.utils

import android.content.Context
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import com.oplus.aiwriter.common.resources.R

/**
 * The confirmation shown before a panel with generated results closes (its results are then
 * cleared), with a "don't remind me again" choice kept in preferences.
 */
object CacheClearTipManager {

    private const val PREF_NAME = "cache_clear_tip"
    private const val KEY_NOT_REMINDER = "not_reminder_selected"

    @JvmStatic
    fun isNotReminderSelected(context: Context): Boolean =
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(KEY_NOT_REMINDER, false)

    /**
     * Shows the tip; [callback] gets false when the user confirms the close, true when the page
     * stays open.
     */
    @JvmStatic
    fun showClosePageTips(context: Context, callback: (Boolean) -> Unit): AlertDialog {
        val checkBox = CheckBox(context).apply { setText(R.string.dialog_do_not_reminder) }
        // The dialog is already showing when it is returned. Dismissing it without a button, for
        // example by back, calls neither callback.
        return AlertDialog.Builder(context)
            .setMessage(R.string.close_page_clear_cache_tips)
            .setView(checkBox)
            .setPositiveButton(R.string.common_close) { _, _ ->
                if (checkBox.isChecked) {
                    // The choice is saved only on confirm; cancelling ignores the box.
                    context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
                        .putBoolean(KEY_NOT_REMINDER, true).apply()
                }
                // false tells the caller to go on with the close.
                callback(false)
            }
            .setNegativeButton(android.R.string.cancel) { _, _ -> callback(true) }
            .show()
    }
}
