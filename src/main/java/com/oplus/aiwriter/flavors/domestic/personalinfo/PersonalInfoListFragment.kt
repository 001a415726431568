/*
 * Loads the preference list from an XML resource and opens a details screen for whichever entry is
 * tapped. The tapped entry's key and title travel as extras, and H returns the list's title
 * string.
 */
package com.oplus.aiwriter.flavors.domestic.personalinfo

import android.content.Intent
import android.os.Bundle
import androidx.preference.Preference
import com.garberex.appcompat.preference.j
import com.oplus.aiwriter.common.resources.R.string
import com.oplus.aiwriter.flavors.domestic.R.xml
import com.oplus.aiwriter.utils.ActivityLauncher

class PersonalInfoListFragment : j() {
    override fun H(): String? {
        return getString(string.kit_personal_info_express_list)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(xml.domestic_personal_info_list_preferences)
    }

    /**
     * Every tap is consumed (returns true). The details activity receives the key under param_data
     * and the title under param_title. A preference with no title sends the text "null", because
     * Kotlin's toString on a null title gives that string.
     */
    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        val intent = Intent(context, PersonalInfoDetailsActivity::class.java)
        val bundle = Bundle()
        bundle.putString("param_data", preference.key)
        bundle.putString("param_title", preference.title.toString())
        intent.putExtras(bundle)
        ActivityLauncher.startActivity(context, intent, null)
        return true
    }
}
