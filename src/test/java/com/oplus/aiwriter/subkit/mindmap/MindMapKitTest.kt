package com.oplus.aiwriter.subkit.mindmap

import android.accounts.Account
import android.accounts.AccountManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.os.Looper
import androidx.fragment.app.Fragment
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
 * The mind-map kit started by name: its application takes the calling page, its group's panel opens
 * in KitPanelActivity, and the page's text comes back from the stand-in summary service as a map.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MindMapKitTest {
    private val context = RuntimeEnvironment.getApplication()
    private val hostCalls = mutableListOf<Pair<String, Bundle>>()
    /** The runtime holds the calling app's context; the kit keeps only a weak reference. */
    private var host: KitContext? = null

    /** The calling app: hands over [text] as its page and records the kit's calls. */
    private inner class Host(private val text: String) : KitContext {
        override fun replaceText(content: String, title: String?, oldText: String?, selectBundle: Bundle?, callback: ((Boolean) -> Unit)?) = Unit
        override fun insertText(content: String, title: String?, oldText: String?, selectBundle: Bundle?, callback: ((Boolean) -> Unit)?) = Unit
        override fun finishSelf(isErrorExit: Boolean, kitName: String?, callback: (() -> Unit)?) = Unit
        override fun switchKit(fromKitName: String, toKitName: String, callPackage: String, callback: ((Boolean) -> Unit)?) = Unit
        override suspend fun getKitRuleInfo(forceKitName: String?): List<KitRuleInfo>? = null
        override fun getCurrentKitName() = "mindMap"
        override fun getKitId() = "com.example.reader"
        override fun getComponentName(): ComponentName? = null
        override suspend fun getAppName(context: Context, callPackage: String): String? = null
        override fun getResultArray(): JSONArray? = null
        override fun onError(code: Int, msg: String?) = Unit
        override suspend fun checkEnabled() = true
        override fun invokeMethod(methodName: String, bundle: Bundle): Bundle? {
            hostCalls.add(methodName to bundle)
            return null
        }
        override fun isSupported() = true
        override suspend fun getPageContent(bundle: Bundle?, kitName: String) =
            PageContentBean(Bundle().apply { putString("text", text) }).apply { initOplusAppTextBundle() }
    }

    private fun start(text: String): MindMapFragment {
        AppContextProvider.initAppContext(context)
        shadowOf(AccountManager.get(context)).addAccount(Account("user", "com.example"))
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        ComponentInit.loadEntityByGroupAndName("kit_application", "mindMap", KitApplication::class.java)!!
            .getInstance().onCreate(context, Host(text).also { host = it })
        val creator = ComponentInit.loadEntityByGroupAndName("kit_group", "mindMap", Fragment::class.java)
            as FragmentCreator<Fragment>
        val intent = Intent(context, KitPanelActivity::class.java)
            .putExtra("start_fragment_class", Class.forName(creator.getFragmentClassName()))
        val activity = Robolectric.buildActivity(KitPanelActivity::class.java, intent).setup().get()
        return activity.supportFragmentManager.fragments.filterIsInstance<MindMapFragment>().single()
    }

    private fun idleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun pageText_becomesTheMap_andANodeTapTracesBack() {
        val fragment = start(
            "Solar panels turn sunlight into electric power for homes. Batteries store the power for the night. " +
                "Prices of panels fell fast in ten years."
        )
        idleUntil { fragment.getViewModel()?.isFinished == true && fragment.mindMapManager?.getAllNodes()?.isNotEmpty() == true }
        val nodes = fragment.mindMapManager!!.getAllNodes()!!.map { it.last() }
        assertTrue(nodes.toString(), nodes.containsAll(listOf(
            "Batteries store the power for the night.", "Prices of panels fell fast in ten years."
        )))

        val leaf = fragment.mindMapManager!!.getAllNodes()!!.first { it.last() == "Prices of panels fell fast in ten years." }
        MindMapFragmentMindEventCallback(fragment).onNodeClick(leaf, 0)
        val trace = hostCalls.single { it.first == "getDallaTorTraceNode" }.second
        assertEquals(leaf.toList(), trace.getStringArray("mind_map_node")!!.toList())
    }

    @Test
    fun shortPage_isRefusedWithoutARequest() {
        val fragment = start("Too short to map.")
        idleUntil { fragment.getViewModel()?.panelLiveData?.value != null }
        assertEquals(-1000031, fragment.getViewModel()!!.panelLiveData.value!!.first)
        assertTrue(fragment.getViewModel()!!.getGeneratedText().isEmpty())
    }
}
