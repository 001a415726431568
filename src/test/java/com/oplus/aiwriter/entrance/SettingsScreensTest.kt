/*
 * These tests open the settings screens the way system Settings search does: each action intent is
 * resolved through the package manager, then the activity is built and set up with Robolectric.
 * Rows are then clicked, and each test checks the next started activity, the value written to
 * preferences or the activity result. Content that loads asynchronously is polled for. Each round
 * sleeps 20 ms and then idles the main looper, and the test asserts once the content appears or
 * the rounds run out. Before opening their screens, several tests call
 * AppContextProvider.initAppContext and set user_statement_switch_state to true.
 */
package com.oplus.aiwriter.entrance

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.SearchIndexablesContract
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.entrance.search.AiWriterSearchIndexProvider
import com.oplus.aiwriter.entrance.setting.AgreementActivity
import com.oplus.aiwriter.entrance.setting.about.AboutActivity
import com.oplus.aiwriter.entrance.setting.multilingual.MultilingualActivity
import com.oplus.aiwriter.flavors.domestic.personalinfo.PersonalInfoDetailsActivity
import com.oplus.aiwriter.flavors.domestic.personalinfo.weight.CustomMenuPreference
import com.oplus.aiwriter.framework.cache.statisticsdick.StatisticsManager
import com.oplus.aiwriter.utils.PolicyInfo
import com.oplus.aiwriter.utils.PreferenceUtils
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The settings screens as system Settings search reaches them: the provider's rows, each row's
 * action opening its screen with its content, and the rows inside those screens.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsScreensTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * The action is resolved through the manifest's intent filters within the app's package, so an
     * action missing from the manifest fails here with its name. After setup, idling the main
     * looper runs work the screen posted while it was being created.
     */
    private fun open(action: String): Activity {
        val intent = Intent("com.oplus.aiwriter.entrance.action.$action").setPackage(context.packageName)
        val info = context.packageManager.resolveActivity(intent, 0)
        assertNotNull("no activity for $action", info)
        val cls = Class.forName(info!!.activityInfo.name).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(cls, intent).setup().get().also { shadowOf(Looper.getMainLooper()).idle() }
    }

    /**
     * Assumes the first fragment is a PreferenceFragmentCompat, so another fragment type fails
     * with a ClassCastException; a missing key returns null.
     */
    private fun Activity.preference(key: String): Preference? =
        ((this as FragmentActivity).supportFragmentManager.fragments.first() as PreferenceFragmentCompat)
            .findPreference(key)

    @Test
    fun searchRowsOpenTheirScreens() {
        // The provider as the manifest declares it (exported, READ_SEARCH_INDEXABLES).
        val info = context.packageManager.getProviderInfo(ComponentName(context, AiWriterSearchIndexProvider::class.java), 0)
        // The provider is created from its manifest ProviderInfo and queried on the raw indexables
        // path. From each row, only the part of the intent action after the last '.' is kept.
        val cursor = Robolectric.buildContentProvider(AiWriterSearchIndexProvider::class.java).create(info).get()
            .query(Uri.parse("content://${info.authority}/${SearchIndexablesContract.INDEXABLES_RAW_PATH}"), null, null, null, null)!!
        val actions = mutableListOf<String>()
        while (cursor.moveToNext()) {
            actions += cursor.getString(SearchIndexablesContract.COLUMN_INDEX_RAW_INTENT_ACTION).substringAfterLast('.')
        }
        // Both the set of rows and their order must match exactly: seven actions.
        assertEquals(listOf("SETTING", "ABOUT", "SUPPORT_APP", "OPEN_SOURCE", "PERSONALINFO", "AGREEMENT", "PRIVACYPOLICYSELECT"), actions)

        open("AGREEMENT").findViewById<WebView>(R.id.webView).let {
            assertTrue(shadowOf(it).lastLoadedUrl.contains("/aiwriter-protocol/privacy?"))
        }
        assertNotNull(open("PRIVACYPOLICYSELECT").preference("key_withdraw_agreement"))
        // The statement text fills in later. The loop below runs up to 50 rounds of 20 ms and does
        // nothing once the text is non-empty.
        val statement = open("OPEN_SOURCE").findViewById<TextView>(R.id.tv_content)
        repeat(50) {
            if (statement.text.isEmpty()) {
                Thread.sleep(20)
                shadowOf(Looper.getMainLooper()).idle()
            }
        }
        assertTrue(statement.text.contains("Apache License 2.0"))
    }

    @Test
    fun screenRowsOpenTheirTargets() {
        val list = open("PERSONALINFO")
        // Clicking the row records a started intent, and nextStartedActivity takes that intent
        // from the shadow application.
        list.preference("preferences_contact")!!.performClick()
        val details = shadowOf(context).nextStartedActivity
        assertEquals(PersonalInfoDetailsActivity::class.java.name, details.component?.className)
        // The details screen is built from the recorded intent so that it receives that intent's
        // extras; its purpose row must show the contact purpose string.
        val detailsScreen = Robolectric.buildActivity(PersonalInfoDetailsActivity::class.java, details).setup().get()
        assertEquals(
            context.getString(com.oplus.aiwriter.common.resources.R.string.purpose_use_contact),
            detailsScreen.preference("key_purpose")!!.summary
        )

        val privacy = open("PRIVACYPOLICYSELECT")
        privacy.preference("key_user_agreement")!!.performClick()
        val agreement = shadowOf(context).nextStartedActivity
        assertEquals(AgreementActivity::class.java.name, agreement.component?.className)
        // The clicked row's key is passed to AgreementActivity as the "param_data" extra.
        assertEquals("key_user_agreement", agreement.getStringExtra("param_data"))

        // Withdrawing the statement consent closes the privacy screen with RESULT_OK.
        PreferenceUtils.putValue(context, "user_statement_switch_state", true)
        privacy.preference("key_withdraw_agreement")!!.performClick()
        // The read defaults to true, so false proves the click wrote the value.
        assertFalse(PreferenceUtils.getValue(context, "user_statement_switch_state", true))
        assertEquals(Activity.RESULT_OK, shadowOf(privacy).resultCode)
        assertTrue(privacy.isFinishing)
    }

    @Test
    fun aboutLanguagesRowListsTheServiceLanguages() {
        AppContextProvider.initAppContext(context)
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        // Gives the active network the validated capability before the About screen opens.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) })
        open("ABOUT").preference("supported_languages")!!.performClick()
        val intent = shadowOf(context).nextStartedActivity
        assertEquals(MultilingualActivity::class.java.name, intent.component?.className)
        val list = Robolectric.buildActivity(MultilingualActivity::class.java, intent).setup().get()
            .findViewById<RecyclerView>(R.id.recycler_view)
        // The list comes from the AI service's language-list answer, on a background thread.
        repeat(250) {
            // Polls for up to 250 rounds of 20 ms, roughly five seconds, until the adapter has
            // rows.
            if (list.adapter!!.itemCount == 0) {
                Thread.sleep(20)
                shadowOf(Looper.getMainLooper()).idle()
            }
        }
        assertTrue(list.adapter!!.itemCount > 0)
    }

    @Test
    fun settingsRowsOpenTheirTargets() {
        AppContextProvider.initAppContext(context)
        PreferenceUtils.putValue(context, "user_statement_switch_state", true)
        val settings = open("SETTING")
        settings.preference("about_ai_kit_switch")!!.performClick()
        assertEquals(AboutActivity::class.java.name, shadowOf(context).nextStartedActivity.component?.className)
        // Turning social-media copywriting off stores it and disables the supported-apps row.
        settings.preference("social_media_copywriting_switch")!!.performClick()
        // The read defaults to true, so false shows the switch click stored its new state.
        assertFalse(PreferenceUtils.getBoolean(context, "social_media_copywriting_state", true))
        assertFalse(settings.preference("setting_supported_applications")!!.isEnabled)
        // The guide pager keeps the page shown when a configuration change lays it out again.
        val pager = settings.findViewById<ViewPager2>(R.id.viewpager)
        // The page is set without smooth scrolling, so it changes at once; the configuration
        // change sent to the first fragment must leave it on page 1.
        pager.setCurrentItem(1, false)
        shadowOf(Looper.getMainLooper()).idle()
        (settings as FragmentActivity).supportFragmentManager.fragments.first().onConfigurationChanged(settings.resources.configuration)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, pager.currentItem)
    }

    /** A menu row that is not stored keeps the user's choice when its screen is made again. */
    @Test
    fun menuRowNotStoredKeepsItsChoiceAcrossRecreation() {
        // The row is not persistent, so its value is never written to shared preferences, and only
        // the saved Bundle can carry "week" over to the new row.
        fun row() = CustomMenuPreference(context, null).apply {
            key = "menu_row"
            isPersistent = false
        }
        val state = Bundle()
        row().apply { value = "week" }.saveHierarchyState(state)
        val again = row()
        again.restoreHierarchyState(state)
        assertEquals("week", again.value)
    }

    /** Help & feedback on a device without the identifier SDK opens the feedback page under the stored device id. */
    @Test
    fun helpAndFeedbackWithoutTheIdentifierSdkOpensFeedbackWithTheStoredDeviceId() {
        AppContextProvider.initAppContext(context)
        PreferenceUtils.putValue(context, "user_statement_switch_state", true)
        open("SETTING").preference("key_help_and_feedback")!!.performClick()
        // The opened page sends the device id with the feedback, and the app records that it was sent.
        val sentDeviceCode = {
            runBlocking { StatisticsManager.getStatisticsInfos(StatisticsManager.Model.INFO_DEVICE_CODE, StatisticsManager.DateFilter.TYPE_SEVEN) }
        }
        // Polls the seven-day device-code statistics record for up to 250 rounds of 20 ms, until
        // it exists; its content must equal PolicyInfo.getDeviceId.
        repeat(250) {
            if (sentDeviceCode() == null) {
                Thread.sleep(20)
                shadowOf(Looper.getMainLooper()).idle()
            }
        }
        assertEquals(PolicyInfo.getDeviceId(context), sentDeviceCode()?.content)
    }
}
