package com.oplus.aiwriter.subkit.zalsatra

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.runtime.KitFactory
import com.oplus.aiwriter.subkit.KitHost
import com.oplus.aiwriter.subkit.zalsatra.bean.PolishCacheItem
import com.oplus.aiwriter.subkit.zalsatra.bean.SettingPolishStyleBean
import com.oplus.aiwriter.subkit.zalsatra.manager.ZalsaTraSettingManager
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The polish kit started by name: a style picked on the settings page (the pending style) is used
 * by the next polish, whose result is cached with that style.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ZalsaTraKitTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun polish_usesTheStyleChosenOnTheSettingsPage() {
        AppContextProvider.initAppContext(context)
        KitHost.online(context)
        val host = KitHost("com.example.chat", "basically i can't come")
        KitFactory.getKitApplication("zalsaTra")!!.onCreate(context, host)
        ZalsaTraSettingManager.pendingStyle = SettingPolishStyleBean("formal", "moderate", "none")
        val vm = ViewModelProvider(ViewModelStore(), ZalsaTraPanelViewModel.Factory(context, "zalsaTra"))[ZalsaTraPanelViewModel::class.java]
        vm.generate(runBlocking { host.getPageContent(null, "zalsaTra") }, false, true, null)
        KitHost.waitFor { vm.isGenerateEnded() }
        val item = Gson().fromJson(vm.caches?.getCurrentValue(), PolishCacheItem::class.java)
        assertEquals("I cannot come.", item.content)
        assertEquals("formal", item.styleBean?.writeStyle)
        assertEquals("formal", ZalsaTraSettingManager.defaultStyle.writeStyle)
    }
}
