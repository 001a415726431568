package com.oplus.aiwriter.flavors.domestic.personalinfo

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.oplus.aiwriter.flavors.domestic.R

/**
 * Personal-information list screen: hosts [PersonalInfoListFragment].
 */
class PersonalInfoListActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.domestic_activity_personal_info_list)
        // Only on first creation, so a restored fragment is not replaced by a fresh one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, PersonalInfoListFragment()).commit()
        }
    }
}
