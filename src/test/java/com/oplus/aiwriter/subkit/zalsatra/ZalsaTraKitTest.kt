package com.oplus.aiwriter.subkit.zalsatra

import android.accounts.Account
import android.accounts.AccountManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import adapter.StyleListAdapter
import com.google.gson.Gson
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.runtime.KitFactory
import com.oplus.aiwriter.runtime.KitRunningTimeManager
import com.oplus.aiwriter.runtimeinterface.activity.KitPanelActivity
import com.oplus.aiwriter.runtimeinterface.controls.KitWriteStyleRecyclerView
import com.oplus.aiwriter.runtimeinterface.widgets.KitInputGenerateView
import com.oplus.aiwriter.subkit.KitHost
import com.oplus.aiwriter.subkit.zalsatra.bean.PolishCacheItem
import com.oplus.aiwriter.utils.ClickThrottle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The polish kit started by name: the panel polishes the page text, and a style picked on the
 * settings page (opened from the panel's More button) is used by the next polish; the embedded bar
 * hands its result to the calling app on insert and refuses an empty page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ZalsaTraKitTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Used by the embedded test; the panel test starts the kit through KitHost.startKit instead.
     */
    private fun start(host: KitHost, group: String): KitPanelActivity {
        // A note app an earlier test left bound through the kit service would take the settings
        // page's back (KitPanelActivity.onBackPressed), and a click an earlier test made at the
        // same Robolectric clock time would throttle the bars' buttons: clear both.
        KitRunningTimeManager.recycleKitApp(context)
        ClickThrottle::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
        AppContextProvider.initAppContext(context)
        KitHost.online(context)
        shadowOf(AccountManager.get(context)).addAccount(Account("user", "com.example"))
        KitFactory.getKitApplication("zalsaTra")!!.onCreate(context, host)
        return KitHost.openPanel(context, group)
    }

    /**
     * single() throws when the activity holds none, or more than one, fragment of the type.
     */
    private inline fun <reified T : Fragment> KitPanelActivity.fragment() =
        supportFragmentManager.fragments.filterIsInstance<T>().single()

    @Test
    fun panel_polishesThePageText_thenInTheStyleChosenOnTheSettingsPage() {
        val activity = KitHost.startKit(context, "zalsaTra", "com.example.chat",
            bundle = Bundle().apply { putString("text", "basically i can't come") })
        val panel = activity.fragment<ZalsaTraPanelFragment>()
        // The bundled page reports that it is ready through the JS bridge.
        val bridge = shadowOf(panel.requireView().findViewById<WebView>(R.id.kit_webview)).getJavascriptInterface("DallaTorNative")
        // setAccessible lets the reflective call succeed even if the bridge's class is not public.
        bridge.javaClass.getMethod("postMessage", String::class.java, String::class.java, String::class.java)
            .apply { isAccessible = true }.invoke(bridge, "onWebReady", "{}", null)
        // Scoped to the panel fragment, so this is the same instance the panel writes its caches
        // to.
        val vm = ViewModelProvider(panel)[ZalsaTraPanelViewModel::class.java]
        // Each cache value is a PolishCacheItem stored as JSON.
        fun item() = Gson().fromJson(vm.caches?.getCurrentValue(), PolishCacheItem::class.java)
        // The state turns FINISHED just before the result is cached: wait for the cache itself.
        KitHost.waitFor { vm.caches?.getCurrentValue() != null }
        assertEquals("I can't come.", item().content)

        activity.findViewById<View>(R.id.button_more).performClick()
        // Runs the pending fragment transaction, so the settings fragment exists before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val settings = activity.fragment<ZalsaTraSettingFragment>().requireView()
        val styles = settings.findViewById<KitWriteStyleRecyclerView>(R.id.kit_style_recycler_view).getCouiRecyclerView()
        val adapter = styles.adapter as StyleListAdapter
        val formal = context.getString(com.oplus.aiwriter.common.resources.R.string.kit_polish_write_style_formal)
        (0 until adapter.itemCount).map { adapter.createViewHolder(styles, 0).apply { adapter.bindViewHolder(this, it) }.binding.styleName }
            .single { it.text == formal }.performClick()
        // A tap as a user makes it: refused on a disabled or hidden button.
        shadowOf(settings.findViewById<KitInputGenerateView>(R.id.input_view).generateBtn).checkedPerformClick()
        // Waits for the second result, and for the current one to carry the formal style, so the
        // first result is not read by mistake.
        KitHost.waitFor { vm.caches?.count() == 2 && vm.caches?.getCurrentValue()?.contains("formal") == true }
        assertEquals("I cannot come.", item().content)
        assertEquals("formal", item().styleBean?.writeStyle)
    }

    @Test
    fun embedded_refusesAnEmptyPage_andInsertHandsTheResultToTheCallingApp() {
        // An empty page text: the kit must finish instead of loading.
        val empty = KitHost("com.coloros.note", "")
        start(empty, "zalsaTra_embedded")
        KitHost.waitFor { "finishSelf:true" in empty.calls }
        assertTrue("finishSelf:true" in empty.calls)
        // The refusal happens before any loading starts.
        assertFalse(empty.bundles.containsKey("onKitStartLoading"))

        val host = KitHost("com.coloros.note", "basically i can't come")
        val activity = start(host, "zalsaTra_embedded")
        KitHost.waitFor { host.bundles.containsKey("onDataFinished") }
        val app = KitFactory.getKitApplication("zalsaTra")!!
        // The host reports that rendering has finished before the insert click.
        app.onCall("onRenderFinished", null)
        // Runs the work posted by onRenderFinished before the button is clicked.
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<View>(R.id.button_left).performClick()
        KitHost.waitFor { host.bundles.containsKey("insertKitData") }
        assertEquals("I can't come.", host.bundles["insertKitData"]?.getString("text"))
        // Inserting ends the kit with finishSelf(false), unlike the empty page's true.
        assertTrue("finishSelf:false" in host.calls)
    }
}
