package com.oplus.aiwriter.entrance.setting.about

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.oplus.aiwriter.entrance.R
import entrance.about.AboutFragment

/**
 * About screen: hosts [AboutFragment].
 */
class AboutActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.entrance_activity_base)
        // Only on first creation; after recreation the restored fragment is kept, so none is
        // duplicated.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.fragment_container, AboutFragment()).commit()
        }
    }
}
