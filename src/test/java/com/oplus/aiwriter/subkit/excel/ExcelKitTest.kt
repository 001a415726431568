package com.oplus.aiwriter.subkit.excel

import android.content.ComponentName
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.os.Looper
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.configmanager.bean.KitRuleInfo
import com.oplus.aiwriter.runtimeinterface.KitApplication
import com.oplus.aiwriter.runtimeinterface.KitContext
import com.oplus.aiwriter.runtimeinterface.controls.bean.PageContentBean
import com.oplus.di.api.init.ComponentInit
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The table kit started by name: the page's text becomes a table from the stand-in AI service
 * (rewrite type 3), and insert hands the table to the calling app.
 * (Through ExcelPanelViewModel: its panel waits for the base class BaseWebPanelFragment.)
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

    @Test
    fun pageText_becomesATable_andInsertHandsItToTheApp() {
        AppContextProvider.initAppContext(context)
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        ComponentInit.loadEntityByGroupAndName("kit_application", "excel", KitApplication::class.java)!!
            .getInstance().onCreate(context, Host("Apples cost 3 dollars. Pears cost 4 dollars.").also { host = it })
        val kitContext = KitContextHolder2.getKitContext()!!
        val viewModel = ExcelPanelViewModel.Factory(context, "excel")
            .create(ExcelPanelViewModel::class.java) as ExcelPanelViewModel
        var status = -1
        val table = StringBuilder()
        viewModel.markDownLiveData.observeForever {
            status = it.generateStatus
            if (status == 1) table.append(it.content)
        }
        kotlinx.coroutines.runBlocking { viewModel.generate(kitContext.getPageContent(null, "excel"), false, true, null) }
        val deadline = System.currentTimeMillis() + 10_000
        while (status != 3 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(3, status)
        assertTrue(table.toString(), table.contains("|") && table.contains("Apples") && table.contains("4 dollars"))

        viewModel.insertText(kitContext, table.toString(), "<table></table>", Bundle())
        assertEquals(1, inserted.size)
        assertTrue(inserted.single().contains("Pears"))
    }
}
