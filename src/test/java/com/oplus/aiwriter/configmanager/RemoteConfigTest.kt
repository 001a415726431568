package com.oplus.aiwriter.configmanager

import android.app.Application
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import com.oplus.aiwriter.configmanager.bean.ConfigInfoBean
import com.oplus.aiwriter.configmanager.config.ConfigHttpHelper
import com.oplus.aiwriter.configmanager.config.ConfigInfoStorage
import com.oplus.aiwriter.utils.PreferenceUtils
import configserver.SharedConfigServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Remote config through KitApi against the config server stand-in on loopback.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RemoteConfigTest {
    private val context: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        // The app reads its main host from this global setting, so pointing it at the shared
        // server keeps every request on loopback.
        Settings.Global.putString(context.contentResolver, "com.oplus.aiwriter.main_host_address", server.address)
        // The network switch is stored as on before any request in this test is made.
        PreferenceUtils.putValue(context, "key_network_switch_state", true)
        // A device that has no rules yet (other tests' apps ran in this process before).
        ConfigInfoStorage.putAllRuleInfos(context, ConfigInfoBean(version = 0))
    }

    private fun waitFor(check: () -> Boolean) {
        // Polls every 50 ms for up to 10 s and returns quietly on timeout, so the assertion after
        // the call is what reports a miss.
        val end = System.currentTimeMillis() + 10_000
        while (!check() && System.currentTimeMillis() < end) Thread.sleep(50)
    }

    @Test
    fun ruleRequestStoresRulesAndNoUpdateKeepsThem() = runBlocking {
        ConfigHttpHelper.requestConfigRuleInfo(context, null)
        waitFor { runBlocking { KitConfigInfoManager.getRules(context, "KitApp").isNotEmpty() } }
        val rules = KitConfigInfoManager.getRules(context, "KitApp")
        assertEquals(listOf("com.example.notes"), rules.map { it.appPackage })

        // The same kit names and version again: the server answers -1300.
        val updated = PreferenceUtils.getValue(context, "config_update_time_rule_info", 0L)
        // More than a second passes so the next stored update time is strictly greater than the
        // one read above, which the wait below checks for.
        Thread.sleep(1_100)
        // Requests before this index belong to the first call or to other tests on the shared
        // server.
        val before = server.requests.size
        ConfigHttpHelper.requestConfigRuleInfo(context, null)
        waitFor { PreferenceUtils.getValue(context, "config_update_time_rule_info", 0L) > updated }
        // Other tests' apps share the server, so only this request's own query is looked at.
        assertTrue(server.requests.drop(before).any { it.substringAfterLast('&') == "version=3" })
        // The -1300 answer leaves the stored rules as they were, so the list equals the first one.
        assertEquals(rules, KitConfigInfoManager.getRules(context, "KitApp"))
    }

    @Test
    fun popupConfigArrives() {
        // SystemProperties is not public API, so the region is set through reflection before the
        // first read.
        Class.forName("android.os.SystemProperties").getMethod("set", String::class.java, String::class.java)
            .invoke(null, "ro.oplus.pipeline.region", "CN")
        // This first call only starts the fetch; its value is not checked because it may not have
        // arrived yet.
        PopupConfigProxy.getPopupConfig(context)
        waitFor { PopupConfigProxy.getPopupConfig(context) != null }
        assertEquals("5" to 1, PopupConfigProxy.getPopupConfig(context))
    }

    companion object {
        /**
         * A getter, so each use reads the server object shared with the other test classes in this
         * process.
         */
        private val server get() = SharedConfigServer.server
    }
}
