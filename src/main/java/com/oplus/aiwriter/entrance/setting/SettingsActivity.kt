package com.oplus.aiwriter.entrance.setting

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import annotations.KeepAnnotation
import com.oplus.aiwriter.entrance.R
import com.oplus.aiwriter.utils.KitLog
import contracts.PreferenceProvider

/**
 * Settings screen: hosts the flavour's settings page that [PreferenceProvider] supplies.
 */
class SettingsActivity : AppCompatActivity() {

    @KeepAnnotation
    private var preferenceProvider: PreferenceProvider? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before preferenceProvider is read.
        AppFeatureHub.ComponentBinder.bind(this)
        setContentView(R.layout.entrance_settings_activity_layout)
        // A recreated activity keeps the fragment the manager restored.
        if (savedInstanceState == null) {
            // With no provider or no page, the activity stays open with an empty container.
            val fragment = preferenceProvider?.getPreferenceItem() ?: run {
                KitLog.error(TAG, "no settings page for this flavour")
                return
            }
            // commit is asynchronous; the fragment attaches after onCreate returns.
            supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commit()
        }
    }

    companion object {
        private const val TAG = "SettingsActivity"
    }
}
