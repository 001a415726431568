package com.oplus.aiwriter.flavors.domestic.personalinfo

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.Preference
import com.garberex.appcompat.preference.j
import com.oplus.aiwriter.flavors.domestic.R

/**
 * Details of one personal-information entry: the purpose and the scenario of use that
 * [PersonalInfoModel] gives for the key in extra "param_data", titled by "param_title".
 */
class PersonalInfoDetailsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.domestic_activity_personal_info_details)
        // Only on first creation. After recreation the fragment manager restores the fragment
        // itself, and replacing it would discard the restored instance.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, PersonalInfoDetailsFragment()).commit()
        }
    }

    class PersonalInfoDetailsFragment : j() {

        override fun H(): String? = activity?.intent?.getStringExtra("param_title")

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            addPreferencesFromResource(R.xml.domestic_personal_info_details_preferences)
            val key = activity?.intent?.getStringExtra("param_data")
            // A missing or unknown key leaves both summaries as the XML sets them.
            val model = PersonalInfoModel.entries.firstOrNull { it.key == key } ?: return
            findPreference<Preference>("key_purpose")?.setSummary(model.purpose)
            findPreference<Preference>("key_scenario")?.setSummary(model.scenario)
        }
    }
}
