package com.oplus.aiwriter.subkit.ppt

import android.accounts.Account
import android.accounts.AccountManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.configmanager.bean.KitRuleInfo
import com.oplus.aiwriter.runtimeinterface.KitApplication
import com.oplus.aiwriter.runtimeinterface.KitContext
import com.oplus.aiwriter.runtimeinterface.activity.KitPanelActivity
import com.oplus.aiwriter.runtimeinterface.controls.bean.PageContentBean
import com.oplus.aiwriter.framework.render.entity.PPTGenerateBean
import com.oplus.aiwriter.runtimeinterface.widgets.KitInputGenerateView
import com.oplus.aiwriter.subkit.ppt.generate.GeneratePPTFragment
import com.oplus.aiwriter.subkit.ppt.outline.GenerateOutLineFragment
import com.oplus.aiwriter.subkit.ppt.template.ChangePPTTemplateFragment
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
 * The PPT kit started by name in KitPanelActivity: a topic gives the outline, the outline the
 * template picker, and the picked template the slides, each answered by the stand-in AI service.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PPTKitTest {
    private val context = RuntimeEnvironment.getApplication()

    /** The calling app: hands over its page text. */
    private class Host(private val text: String) : KitContext {
        override fun replaceText(content: String, title: String?, oldText: String?, selectBundle: Bundle?, callback: ((Boolean) -> Unit)?) = Unit
        override fun insertText(content: String, title: String?, oldText: String?, selectBundle: Bundle?, callback: ((Boolean) -> Unit)?) = Unit
        override fun finishSelf(isErrorExit: Boolean, kitName: String?, callback: (() -> Unit)?) = Unit
        override fun switchKit(fromKitName: String, toKitName: String, callPackage: String, callback: ((Boolean) -> Unit)?) = Unit
        override suspend fun getKitRuleInfo(forceKitName: String?): List<KitRuleInfo>? = null
        override fun getCurrentKitName() = "ppt"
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

    private fun idleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private inline fun <reified T : Fragment> FragmentActivity.top(): T? =
        supportFragmentManager.fragments.filterIsInstance<T>().lastOrNull()

    private fun click(activity: FragmentActivity, fragment: Fragment, idName: String) {
        val id = context.resources.getIdentifier(idName, "id", context.packageName)
        fragment.requireView().findViewById<View>(id).performClick()
    }

    /** The screen's page answers that it is loaded, as the bundled page does. */
    private fun pageReady(fragment: Fragment) {
        val webView = fragment.requireView().findViewById<WebView>(
            context.resources.getIdentifier("kit_webview", "id", context.packageName)
        )
        val bridge = shadowOf(webView).getJavascriptInterface("DallaTorNative")
        bridge.javaClass.getMethod("postMessage", String::class.java, String::class.java, String::class.java)
            .apply { isAccessible = true }.invoke(bridge, "onWebReady", "{}", null)
    }

    @Test
    fun topic_givesOutline_templates_andSlides() {
        AppContextProvider.initAppContext(context)
        shadowOf(AccountManager.get(context)).addAccount(Account("user", "com.example"))
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        ComponentInit.loadEntityByGroupAndName("kit_application", "ppt", KitApplication::class.java)!!
            .getInstance().onCreate(context, Host("Panels turn light into power. Costs fell fast."))
        val creator = ComponentInit.loadEntityByGroupAndName("kit_group", "ppt", Fragment::class.java)
            as FragmentCreator<Fragment>
        val intent = Intent(context, KitPanelActivity::class.java)
            .putExtra("start_fragment_class", Class.forName(creator.getFragmentClassName()))
        val activity = Robolectric.buildActivity(KitPanelActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val input = activity.findViewById<KitInputGenerateView>(
            context.resources.getIdentifier("input_view", "id", context.packageName)
        )
        input.setText("Solar power")
        idleUntil { input.generateBtn.isEnabled }
        input.generateBtn.performClick()
        idleUntil { activity.top<GenerateOutLineFragment>()?.view != null }
        pageReady(activity.top<GenerateOutLineFragment>()!!)
        idleUntil { PPTDataManager.outline != null }
        val outline = PPTDataManager.outline!!
        assertTrue(outline, outline.startsWith("# Solar power\n") && outline.contains("- Costs fell fast."))

        click(activity, activity.top<GenerateOutLineFragment>()!!, "btn_generate")
        idleUntil { activity.top<ChangePPTTemplateFragment>() != null && PPTDataManager.selectedTemplate != null }
        click(activity, activity.top<ChangePPTTemplateFragment>()!!, "btn_generate")
        idleUntil { activity.top<GeneratePPTFragment>()?.view != null }
        val generate = activity.top<GeneratePPTFragment>()!!
        val shown = mutableListOf<PPTGenerateBean>()
        generate.getViewModel()!!.generateResult.observeForever { shown.add(it) }
        pageReady(generate)
        // The screen keeps the status of the last slide bean it showed; 3 is the finish.
        idleUntil { generate.getViewModel()?.pageCount == 3 }
        val slides = shown.filter { it.generateStatus == 1 }
        assertTrue(slides.size >= 2 && slides.all { !it.thumbUrl.isNullOrEmpty() })
        assertEquals(3, shown.last().generateStatus)
        assertEquals(PPTDataManager.selectedTemplate!!.template_id, PPTDataManager.taskPair!!.first)
    }
}
