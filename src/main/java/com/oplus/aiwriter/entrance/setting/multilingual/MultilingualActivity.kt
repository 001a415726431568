package com.oplus.aiwriter.entrance.setting.multilingual

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.oplus.aiwriter.entrance.R

/**
 * Supported-languages screen: hosts [MultilingualFragment].
 */
class MultilingualActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.entrance_activity_multilingual)
        // After recreation the manager has already restored the fragment, and replacing it would
        // rebuild it for nothing.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, MultilingualFragment()).commit()
        }
    }
}
