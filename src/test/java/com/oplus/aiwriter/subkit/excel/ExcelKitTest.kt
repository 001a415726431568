package com.oplus.aiwriter.subkit.excel

import android.accounts.Account
import android.accounts.AccountManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.os.Looper
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.configmanager.bean.KitRuleInfo
import com.oplus.aiwriter.runtimeinterface.KitApplication
import com.oplus.aiwriter.runtimeinterface.KitContext
import com.oplus.aiwriter.runtimeinterface.activity.KitPanelActivity
import com.oplus.aiwriter.runtimeinterface.controls.bean.PageContentBean
import com.oplus.di.api.init.ComponentInit
import creator.FragmentCreator
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The table kit started by name in KitPanelActivity: the page's text becomes a table from the
 * stand-in AI service (rewrite type 3), and insert hands the page's table to the calling app.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ExcelKitTest {
    private val context = RuntimeEnvironment.getApplication()
    private val inserted = mutableListOf<String>()
    /** The runtime holds the calling app's context; the kit keeps only a weak reference. */
    private var host: KitContext? = null

    private inner class Host(private val text: String) : KitContext {
        override fun replaceText(content: String, title: String?, oldText: String?, selectBundle: Bundle?, callback: ((Boolean) -> Unit)?) = Unit
        override fun insertText(content: String, title: String?, oldText: String?, selectBundle: Bundle?, callback: ((Boolean) -> Unit)?) {
            inserted.add(content)
        }
        override fun finishSelf(isErrorExit: Boolean, kitName: String?, callback: (() -> Unit)?) = Unit
        override fun switchKit(fromKitName: String, toKitName: String, callPackage: String, callback: ((Boolean) -> Unit)?) = Unit
        override suspend fun getKitRuleInfo(forceKitName: String?): List<KitRuleInfo>? = null
        override fun getCurrentKitName() = "excel"
        override fun getKitId() = "com.example.reader"
        override fun getComponentName(): ComponentName? = null
        override suspend fun getAppName(context: Context, callPackage: String): String? = null
        override fun getResultArray(): JSONArray? = null
        override fun onError(code: Int, msg: String?) = Unit
        override suspend fun checkEnabled() = true
        override fun invokeMethod(methodName: String, bundle: Bundle): Bundle? = null
        override fun isSupported() = true
        override suspend fun getPageContent(bundle: Bundle?, kitName: String) =
            PageContentBean(Bundle().apply { putString("text", text) }).apply { initOplusAppTextBundle() }
    }

    /** The panel's page calls the app, as the bundled page does. */
    private fun fromPage(fragment: Fragment, ins: String, data: String, extra: String?) {
        val webView = fragment.requireView().findViewById<WebView>(
            context.resources.getIdentifier("kit_webview", "id", context.packageName)
        )
        val bridge = shadowOf(webView).getJavascriptInterface("DallaTorNative")
        bridge.javaClass.getMethod("postMessage", String::class.java, String::class.java, String::class.java)
            .apply { isAccessible = true }.invoke(bridge, ins, data, extra)
    }

    @Test
    fun pageText_becomesATable_andInsertHandsItToTheApp() {
        AppContextProvider.initAppContext(context)
        shadowOf(AccountManager.get(context)).addAccount(Account("user", "com.example"))
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        ComponentInit.loadEntityByGroupAndName("kit_application", "excel", KitApplication::class.java)!!
            .getInstance().onCreate(context, Host("Apples cost 3 dollars. Pears cost 4 dollars.").also { host = it })
        val creator = ComponentInit.loadEntityByGroupAndName("kit_group", "excel", Fragment::class.java)
            as FragmentCreator<Fragment>
        val intent = Intent(context, KitPanelActivity::class.java)
            .putExtra("start_fragment_class", Class.forName(creator.getFragmentClassName()))
        val activity = Robolectric.buildActivity(KitPanelActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<ExcelPanelFragment>().single()
        val viewModel = ViewModelProvider(fragment)[ExcelPanelViewModel::class.java]
        var status = -1
        val table = StringBuilder()
        viewModel.markDownLiveData.observeForever {
            status = it?.generateStatus ?: status
            if (status == 1) table.append(it.content)
        }
        fromPage(fragment, "onWebReady", "{}", null)
        val deadline = System.currentTimeMillis() + 10_000
        while (status != 3 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(3, status)
        assertTrue(table.toString(), table.contains("|") && table.contains("Apples") && table.contains("4 dollars"))

        // The page answers the insert button's content request with its table.
        val page = Gson().toJson(mapOf("contentMarkdown" to table.toString(), "contentHTML" to "<table></table>"))
        fromPage(fragment, "getPageContent", page, "clickInsert")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, inserted.size)
        assertTrue(inserted.single().contains("Pears"))
    }
}
