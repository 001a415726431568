/*
 * Builds the About settings screen from an XML preference resource and sends taps on its entries
 * to other activities. onViewCreated inflates the preferences, fills the app-info entry with the
 * formatted version name, and sets which entries are visible from featureConfig. Clicks are
 * dispatched by preference key to three private methods. Each of these methods starts an activity
 * through ActivityLauncher with the fragment's context.
 */
package entrance.about

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.preference.Preference
import annotations.KeepAnnotation
import com.garberex.appcompat.aboutpage.COUIAppInfoPreference
import com.garberex.appcompat.preference.COUIJumpPreference
import com.garberex.appcompat.preference.j
import com.oplus.aiwriter.common.resources.R
import com.oplus.aiwriter.entrance.R.xml
import com.oplus.aiwriter.entrance.setting.AgreementActivity
import com.oplus.aiwriter.entrance.setting.OpenSourceStatementActivity
import com.oplus.aiwriter.entrance.setting.multilingual.MultilingualActivity
import com.oplus.aiwriter.utils.ActivityLauncher
import com.oplus.aiwriter.utils.PackageUtils
import contracts.FeatureConfig

class AboutFragment : j() {

    /**
     * Read only in onViewCreated; a null value hides both the model-information entry and the
     * languages entry.
     */
    @KeepAnnotation
    private var featureConfig: FeatureConfig? = null

    private var languagesPreference: COUIJumpPreference? = null
    private var informationPreference: COUIJumpPreference? = null
    private var licensePreference: COUIJumpPreference? = null

    init {
        AppFeatureHub.ComponentBinder.bind(this)
    }

    private fun openLanguages() {
        val intent = Intent(context, MultilingualActivity::class.java)
        ActivityLauncher.launch(context, intent, null)
    }

    private fun openOpenSourceStatement() {
        val intent = Intent(context, OpenSourceStatementActivity::class.java)
        ActivityLauncher.launch(context, intent, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addPreferencesFromResource(xml.entrance_preferences_about)
        // The version text is PackageUtils.getVersionName formatted into R.string.version_name; if
        // the resource has no app-info key, this step is skipped.
        findPreference<COUIAppInfoPreference>("key_preference_app_info")?.let { appInfo ->
            appInfo.l(
                appInfo.context.getString(
                    R.string.version_name,
                    PackageUtils.getVersionName(appInfo.context, true)
                )
            )
        }
        licensePreference = findPreference("setting_code_license")
        informationPreference = findPreference("large_model_information")
        // Shown only when featureConfig is non-null and reports model information enabled, so at
        // most one of this entry and the languages entry is visible.
        informationPreference?.setVisible(featureConfig?.isModelInfoEnabled() == true)
        languagesPreference = findPreference("supported_languages")
        // Languages entry is shown only when the config is present and model information is disabled
        languagesPreference?.setVisible(featureConfig?.isModelInfoEnabled() == false)
    }

    override fun H(): String = getString(R.string.activity_about_title)

    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        // Keys match those looked up in onViewCreated; any other key, such as the app-info entry,
        // does nothing.
        when (preference.key) {
            "setting_code_license" -> {
                openOpenSourceStatement()
            }

            "large_model_information" -> {
                openThirdPartyAgreement()
            }

            "supported_languages" -> {
                openLanguages()
            }
        }
        // Every click is reported as handled, whether or not a key matched.
        return true
    }

    private fun openThirdPartyAgreement() {
        // The agreement screen receives key_thirdpartyinfo under param_data through the intent
        // extras.
        val data = Bundle().apply {
            putString(
                "param_data",
                "key_thirdpartyinfo"
            )
        }
        val intent = Intent(context, AgreementActivity::class.java)
        intent.putExtras(data)
        ActivityLauncher.launch(context, intent, null)
    }

    companion object
}
