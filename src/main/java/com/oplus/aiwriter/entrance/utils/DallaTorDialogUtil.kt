package com.oplus.aiwriter.entrance.utils

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.oplus.aiwriter.common.resources.R
import com.oplus.aiwriter.entrance.setting.PrivacyModel
import com.oplus.aiwriter.utils.KitLog

/**
 * Shows the user-statement, accessibility and agreement-update dialogs of the settings and
 * user-statement screens. Each dialog reports the user's answer once to its listener; a dialog
 * closed without an answer reports nothing.
 */
class DallaTorDialogUtil {

    private var userStatementDialog: AlertDialog? = null
    private var accessibilityDialog: AlertDialog? = null
    private var agreementDialog: AlertDialog? = null

    /**
     * The statement must be answered: the dialog cannot be cancelled. [tag] names the caller in
     * the log. The listener hears the answer, then onConfirm once the dialog is gone.
     */
    fun showUserStatementDialog(context: Context?, tag: String?, listener: AgreementDialogListener) {
        context ?: return
        KitLog.debug(TAG, "showUserStatementDialog from $tag")
        // Detach the old dismiss listener before closing the old dialog. Otherwise the previous
        // caller's onConfirm would fire when its dialog is replaced.
        userStatementDialog?.setOnDismissListener(null)
        userStatementDialog?.dismiss()
        userStatementDialog = showAnswerDialog(
            context,
            R.string.entrance_user_statement_title,
            R.string.entrance_user_statement_message,
            listener
        ).apply {
            // Set after show(), so it fires on every later dismiss, including the one that follows
            // a button press.
            setOnDismissListener { listener.onConfirm() }
        }
    }

    fun dismissUserStatementDialog(tag: String) {
        KitLog.debug(TAG, "dismissUserStatementDialog from $tag")
        // The listener is removed before dismissing, so a close from here is not reported as a
        // confirmation.
        userStatementDialog?.setOnDismissListener(null)
        userStatementDialog?.dismiss()
        userStatementDialog = null
    }

    fun showAccessibilityDialog(context: Context?, listener: AgreementListener) {
        context ?: return
        // One dialog is kept per kind. The earlier dialog closes without reporting, since it has
        // no dismiss listener.
        accessibilityDialog?.dismiss()
        accessibilityDialog = showAnswerDialog(
            context,
            R.string.entrance_accessibility_title,
            R.string.entrance_accessibility_message,
            listener
        )
    }

    fun dismissAccessibilityDialog() {
        accessibilityDialog?.dismiss()
        accessibilityDialog = null
    }

    /**
     * The agreement-update dialog for [model]; UN_DEFINED has nothing to confirm and shows none.
     */
    fun showAgreementByModel(context: Context?, model: PrivacyModel, listener: AgreementListener) {
        context ?: return
        KitLog.debug(TAG, "showAgreementByModel $model")
        if (model == PrivacyModel.UN_DEFINED) return
        agreementDialog?.dismiss()
        agreementDialog = showAnswerDialog(
            context,
            R.string.entrance_agreement_update_title,
            R.string.entrance_agreement_update_message,
            listener
        )
    }

    fun dismissAllDialogs() {
        agreementDialog?.dismiss()
        agreementDialog = null
    }

    /**
     * Not cancellable, so back presses and outside touches leave it open. The user answers through
     * agree or disagree, and each button reports once.
     */
    private fun showAnswerDialog(
        context: Context,
        titleId: Int,
        messageId: Int,
        listener: AgreementListener
    ): AlertDialog = AlertDialog.Builder(context)
        .setTitle(titleId)
        .setMessage(messageId)
        .setCancelable(false)
        .setPositiveButton(R.string.entrance_agree) { _, _ -> listener.onAgreementChanged(true) }
        .setNegativeButton(R.string.entrance_disagree) { _, _ -> listener.onAgreementChanged(false) }
        .show()

    companion object {
        private const val TAG = "DallaTorDialogUtil"
    }
}
