package com.oplus.aiwriter.entrance.setting.supportapp

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.oplus.aiwriter.configmanager.ExSystemServiceManager
import com.oplus.aiwriter.entrance.R
import com.oplus.aiwriter.utils.PackageUtils
import com.oplus.aiwriter.utils.PreferenceUtils
import entrance.guide.SupportAppBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Lists the installed apps whose pages can show the writing bubble, each with a switch. A switched
 * off app is kept in the pref "dallator_unsupport_app_list" (comma separated), which the bubble
 * reads to skip that app.
 */
class SupportAppActivity : AppCompatActivity(), OnSupportAppSwitchListener {

    private val adapter = SupportAppAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.entrance_fragment_support_app)
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@SupportAppActivity.adapter
        }
        adapter.setListener(this)
        lifecycleScope.launch {
            // The page list lookup may block up to its timeout, so it runs off the main thread.
            val packages = withContext(Dispatchers.IO) {
                // Several page configs can name the same package, so distinct keeps one row per
                // app. Packages that are not installed get no row.
                ExSystemServiceManager.obtainAppDataConfig(this@SupportAppActivity)
                    .map { it.packageList }.distinct().filter { PackageUtils.isPackageInstalled(it) }
            }
            // Read once, after the lookup, so each row starts in the state stored at that moment.
            val unsupported = unsupportedApps()
            packages.forEach {
                adapter.addItem(
                    SupportAppBean(
                        PackageUtils.getPackageLabel(this@SupportAppActivity, it),
                        it,
                        PackageUtils.getAppIcon(this@SupportAppActivity, it),
                        it !in unsupported,
                        true
                    )
                )
            }
        }
    }

    override fun onSwitchChanged(packageName: String, isChecked: Boolean) {
        // Rebuilt from the pref on every toggle, so the stored list stays the only record. The set
        // keeps an app from being listed twice, and removing an app that is absent changes
        // nothing.
        val unsupported = unsupportedApps().toMutableSet()
        if (isChecked) unsupported.remove(packageName) else unsupported.add(packageName)
        PreferenceUtils.putValue(this, KEY_UNSUPPORT_APP_LIST, unsupported.joinToString(","))
    }

    /**
     * A missing or empty pref splits to [""], which the filter drops, giving an empty set.
     * Example: "a,,b" gives {a, b}.
     */
    private fun unsupportedApps(): Set<String> =
        PreferenceUtils.getValue(this, KEY_UNSUPPORT_APP_LIST, "").split(",").filter { it.isNotEmpty() }.toSet()

    companion object {
        private const val KEY_UNSUPPORT_APP_LIST = "dallator_unsupport_app_list"
    }
}
