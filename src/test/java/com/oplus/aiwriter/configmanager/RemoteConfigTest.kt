package com.oplus.aiwriter.configmanager

import android.app.Application
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import com.oplus.aiwriter.configmanager.config.ConfigHttpHelper
import com.oplus.aiwriter.utils.PreferenceUtils
import configserver.ConfigServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/**
 * Remote config through KitApi against the config server stand-in on loopback.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RemoteConfigTest {
    private val context: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        Settings.Global.putString(context.contentResolver, "com.oplus.aiwriter.main_host_address", server.address)
        PreferenceUtils.putValue(context, "key_network_switch_state", true)
    }

    private fun waitFor(check: () -> Boolean) {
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
        Thread.sleep(1_100)
        ConfigHttpHelper.requestConfigRuleInfo(context, null)
        waitFor { PreferenceUtils.getValue(context, "config_update_time_rule_info", 0L) > updated }
        assertEquals("version=3", server.requests.last().substringAfterLast('&'))
        assertEquals(rules, KitConfigInfoManager.getRules(context, "KitApp"))
    }

    @Test
    fun popupConfigArrives() {
        Class.forName("android.os.SystemProperties").getMethod("set", String::class.java, String::class.java)
            .invoke(null, "ro.oplus.pipeline.region", "CN")
        PopupConfigProxy.getPopupConfig(context)
        waitFor { PopupConfigProxy.getPopupConfig(context) != null }
        assertEquals("5" to 1, PopupConfigProxy.getPopupConfig(context))
    }

    companion object {
        // One server for the class: the app keeps the host it read first for the whole process.
        private val server by lazy {
            ConfigServer(File(RemoteConfigTest::class.java.getResource("/configserver/config.json")!!.toURI())).start()
        }
    }
}
