package com.oplus.aiwriter.entrance.setting.privacypolicyselect

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.Preference
import com.garberex.appcompat.preference.j
import com.oplus.aiwriter.common.resources.R.string
import com.oplus.aiwriter.entrance.R
import com.oplus.aiwriter.entrance.setting.AgreementActivity
import com.oplus.aiwriter.utils.PreferenceUtils

/**
 * Privacy screen: opens the privacy policy or the user agreement, or withdraws the consent to
 * the user statement. Withdrawing returns RESULT_OK, which closes the settings screen too.
 */
class PrivacyPolicySelectActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.entrance_activity_base)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, PrivacyPolicySelectFragment()).commit()
        }
    }

    /**
     * The rows of entrance_preferences_privacy_policy_select.
     */
    class PrivacyPolicySelectFragment : j() {

        override fun H(): String = getString(string.setting_privacy_title)

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            addPreferencesFromResource(R.xml.entrance_preferences_privacy_policy_select)
        }

        override fun onPreferenceTreeClick(preference: Preference): Boolean {
            // With the fragment detached, the click still counts as handled.
            val activity = activity ?: return true
            // The privacy-policy row sends no extra, which AgreementActivity opens as the privacy
            // policy.
            when (preference.key) {
                "key_personal_information_protection_policy" ->
                    startActivity(Intent(activity, AgreementActivity::class.java))

                "key_user_agreement" -> startActivity(
                    Intent(activity, AgreementActivity::class.java)
                        .putExtra(AgreementActivity.PARAM_DATA, AgreementActivity.KEY_USER_AGREEMENT)
                )

                "key_withdraw_agreement" -> {
                    // Consent is cleared, so the statement is asked again before a kit starts.
                    PreferenceUtils.putValue(activity, "user_statement_switch_state", false)
                    // RESULT_OK makes the settings screen close as well.
                    activity.setResult(Activity.RESULT_OK)
                    activity.finish()
                }
            }
            // Every row counts as handled, unknown keys too, so the base class does nothing
            // further with it.
            return true
        }
    }
}
