package com.oplus.aiwriter.entrance

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.oplus.aiwriter.entrance.setting.PrivacyModel
import com.oplus.aiwriter.entrance.utils.AgreementDialogListener
import com.oplus.aiwriter.entrance.utils.AgreementListener
import com.oplus.aiwriter.entrance.utils.DallaTorDialogUtil
import com.oplus.aiwriter.runtime.AgreementUpdateHelper
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.PreferenceUtils

/**
 * Opened before a kit starts when the user statement or the accessibility consent is not yet
 * agreed, or when an agreement update must be confirmed (extra "params_dialog_type" = 1 with the
 * popup type in "user_statement_page_type"). It records the answers and closes.
 */
class UserStatementActivity : AppCompatActivity() {

    private val dialogHelper = DallaTorDialogUtil()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val kitName = intent.getStringExtra("kitName")
        KitLog.debug(TAG, "onCreate kitName:$kitName, caller:${intent.getStringExtra("callPackage")}")
        // Any other type, including the default 0, runs the statement flow.
        if (intent.getIntExtra("params_dialog_type", 0) == DIALOG_TYPE_AGREEMENT_UPDATE) {
            showAgreementUpdate()
        } else {
            showUserStatement()
        }
    }

    /**
     * Asks what a kit start checks, as the settings screen does: the statement when not yet
     * agreed, then on agree the accessibility prompt when not yet agreed. A refusal closes.
     */
    private fun showUserStatement() {
        // The statement is already agreed, so go straight to the accessibility step.
        if (PreferenceUtils.getValue(this, "user_statement_switch_state", false)) {
            showAccessibilityIfNotAgreed()
            return
        }
        dialogHelper.showUserStatementDialog(this, TAG, object : AgreementDialogListener {
            override fun onAgreementChanged(isAgree: Boolean) {
                PreferenceUtils.putValue(this@UserStatementActivity, "user_statement_switch_state", isAgree)
                // A refusal stores false and closes without asking for accessibility.
                if (isAgree) showAccessibilityIfNotAgreed() else finish()
            }

            // The answer already moved on; the dialog closing adds nothing.
            override fun onConfirm() = Unit
        })
    }

    private fun showAccessibilityIfNotAgreed() {
        // Both are already agreed, so there is nothing to ask and the activity closes at once.
        if (PreferenceUtils.getValue(this, "accessibility_switch_state", false)) {
            finish()
            return
        }
        dialogHelper.showAccessibilityDialog(this, object : AgreementListener {
            override fun onAgreementChanged(isAgree: Boolean) {
                PreferenceUtils.putValue(this@UserStatementActivity, "accessibility_switch_state", isAgree)
                // Closes on either answer; only the stored switch differs.
                finish()
            }
        })
    }

    private fun showAgreementUpdate() {
        val model = PrivacyModel.fromValue(intent.getIntExtra("user_statement_page_type", -1))
        // A missing or unknown popup type (default -1) leaves nothing to confirm.
        if (model == PrivacyModel.UN_DEFINED) {
            finish()
            return
        }
        dialogHelper.showAgreementByModel(this, model, object : AgreementListener {
            // Agreeing stores the check date and the new version so the same update is not
            // offered again.
            override fun onAgreementChanged(isAgree: Boolean) {
                if (isAgree) {
                    AgreementUpdateHelper.saveUpdateDate()
                    AgreementUpdateHelper.saveNewVersion()
                }
                // Declining closes as well, without saving anything.
                finish()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Every dialog the helper may hold is dismissed so none outlives the activity.
        dialogHelper.dismissUserStatementDialog(TAG)
        dialogHelper.dismissAccessibilityDialog()
        dialogHelper.dismissAllDialogs()
    }

    companion object {
        private const val TAG = "UserStatementActivity"
        private const val DIALOG_TYPE_AGREEMENT_UPDATE = 1
    }
}
