/*
 * Supplies the calling app's test double and helpers that start kits as the runtime does under
 * Robolectric. KitHost records text writes, errors, finishes and invoked methods in calls, and
 * answers invokeMethod with answer. Page records the scripts sent to a web view and replays them
 * into the Markdown shown. launch resets the app context and preferences, fakes the account, the
 * network and the caller's top task, binds KitService and asks it for a kit, then polls until an
 * activity start appears. startKit builds that activity, and waitFor drives the main looper for
 * later asynchronous work.
 */
package com.oplus.aiwriter.subkit

import android.accounts.Account
import android.accounts.AccountManager
import android.app.ActivityManager
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import android.provider.Settings
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.runtime.KitRunningTimeManager
import com.oplus.aiwriter.runtime.KitService
import com.oplus.aiwriter.runtimeinterface.activity.KitPanelActivity
import com.oplus.aiwriter.utils.PreferenceUtils
import com.oplus.aiwriter.utils.TimeUtils
import configserver.SharedConfigServer
import dallator.IKitService
import com.oplus.di.api.init.ComponentInit
import creator.FragmentCreator
import org.robolectric.Robolectric
import android.os.Bundle
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import com.oplus.aiwriter.configmanager.bean.KitRuleInfo
import com.oplus.aiwriter.runtimeinterface.KitContext
import com.oplus.aiwriter.runtimeinterface.controls.bean.PageContentBean
import com.oplus.aiwriter.runtimeinterface.fragment.BaseWebPanelFragment
import android.webkit.ValueCallback
import android.webkit.WebView
import com.google.gson.JsonParser
import org.json.JSONArray
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowWebView

/**
 * The calling app as a kit sees it in the tests: its package and page text; it records the text
 * and method calls that reach it and answers invokeMethod with [answer].
 */
class KitHost(private val pkg: String, private val pageText: String? = "", private val kit: String = "") : KitContext {
    /**
     * Entries take the form method:text, in order of arrival.
     */
    val calls = mutableListOf<String>()
    /**
     * Returned unchanged from every invokeMethod call; it is null unless a test sets it.
     */
    var answer: Bundle? = null
    /**
     * Keeps the last bundle for each method name; a repeated call overwrites the earlier bundle.
     */
    val bundles = mutableMapOf<String, Bundle>()
    override fun replaceText(content: String, title: String?, oldText: String?, selectBundle: Bundle?, callback: ((Boolean) -> Unit)?) { calls += "replaceText:$content" }
    override fun insertText(content: String, title: String?, oldText: String?, selectBundle: Bundle?, callback: ((Boolean) -> Unit)?) { calls += "insertText:$content" }
    /**
     * The callback runs at once, so code that waits for the finish goes on.
     */
    override fun finishSelf(isErrorExit: Boolean, kitName: String?, callback: (() -> Unit)?) { calls += "finishSelf:$isErrorExit"; callback?.invoke() }
    /**
     * switchKit is neither recorded nor answered; its callback never runs.
     */
    override fun switchKit(fromKitName: String, toKitName: String, callPackage: String, callback: ((Boolean) -> Unit)?) = Unit
    override suspend fun getKitRuleInfo(forceKitName: String?): List<KitRuleInfo>? = null
    override fun getCurrentKitName() = kit
    override fun getKitId() = pkg
    override fun getComponentName(): ComponentName? = null
    override suspend fun getScreenShot(context: Context, callPackage: String): String? = null
    override fun getResultArray(): JSONArray? = null
    override fun onError(code: Int, msg: String?) { calls += "onError:$code" }
    override suspend fun checkEnabled() = true
    override fun invokeMethod(methodName: String, bundle: Bundle): Bundle? {
        // Uses the text key, else the content key, else an empty string; a bundle with only
        // content "hi" sent to method m adds m:hi.
        synchronized(calls) { calls += "$methodName:${bundle.getString("text") ?: bundle.getString("content") ?: ""}" }
        bundles[methodName] = bundle
        return answer
    }
    override fun isSupported() = true
    /**
     * The kit always reads the constructor's page text, which is an empty string by default.
     */
    override suspend fun getPageContent(bundle: Bundle?, kitName: String) = PageContentBean().apply { setText(pageText) }

    /**
     * A web panel's web view that keeps every instruction sent to its page in order (the framework
     * shadow keeps only the last); a test class names it in its Config shadows.
     */
    @Implements(WebView::class)
    class Page : ShadowWebView() {
        /**
         * Every script sent to the page, in call order.
         */
        val scripts = mutableListOf<String>()

        @Implementation
        override fun evaluateJavascript(script: String?, callback: ValueCallback<String>?) {
            // A null script is stored as an empty string.
            scripts += script.orEmpty()
            // The superclass call keeps the framework shadow's own recording and callback
            // handling.
            super.evaluateJavascript(script, callback)
        }

        /** The Markdown the bundled page shows: setMarkdownCache replaces it, appendMarkDownText adds to it. */
        fun shown() = scripts.fold("") { page, script ->
            val args = JsonParser.parseString("[" + script.substringAfter("receive(").dropLast(1) + "]").asJsonArray
            // setMarkdownCache replaces the text built so far, appendMarkDownText adds to it, and
            // any other instruction leaves it as it is.
            when (args[0].asString) {
                "setMarkdownCache" -> args[1].asString
                "appendMarkDownText" -> page + args[1].asString
                else -> page
            }
        }
    }

    companion object {
        /** The recording shadow of [panel]'s web view (see [Page]). */
        fun page(panel: BaseWebPanelFragment<*, *>): Page = Shadow.extract(panel.webView)

        /** The device has a validated network, as the kits check before asking the AI service. */
        fun online(context: Context) {
            val cm = context.getSystemService(ConnectivityManager::class.java)
            // Gives the active network capabilities that include VALIDATED.
            shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance()
                .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) })
        }

        /** Opens the kit panel on the fragment registered for kit [group], as the runtime starts it. */
        fun openPanel(context: Context, group: String): KitPanelActivity {
            // Looks up the fragment creator registered for group under kit_group.
            val creator = ComponentInit.loadEntityByGroupAndName("kit_group", group, Fragment::class.java) as FragmentCreator<*>
            val intent = Intent(context, KitPanelActivity::class.java)
                .putExtra("start_fragment_class", Class.forName(creator.getFragmentClassName()))
            return Robolectric.buildActivity(KitPanelActivity::class.java, intent).setup().get()
        }

        /** Posts a message to a web panel as its bundled page does (no JavaScript runs here). */
        fun webPage(panel: BaseWebPanelFragment<*, *>, ins: String, data: String? = null, extra: String? = null) {
            // Finds the interface the panel registered under DallaTorNative and calls its
            // postMessage reflectively; setAccessible allows the call whatever its visibility.
            val bridge = shadowOf(panel.webView).getJavascriptInterface("DallaTorNative")
            bridge.javaClass.getDeclaredMethod("postMessage", String::class.java, String::class.java, String::class.java)
                .apply { isAccessible = true }.invoke(bridge, ins, data, extra)
            // Idling runs the work the message posted before the caller checks.
            shadowOf(Looper.getMainLooper()).idle()
        }

        /**
         * Starts kit [kitName] by name through the kit service from the manifest, as app [callPackage]
         * does on a device where its page (activity class [page]) is the top task, the user agreed to the statement (stored
         * as the statement screen stores it), an account is signed in and the network is validated;
         * returns the set-up panel the service started. Kits an earlier start left are recycled first.
         * With [networkSwitch] false the user has not turned on the app's network use (a fresh device).
         */
        fun startKit(context: Context, kitName: String, callPackage: String = "com.coloros.note",
                     page: String = "$callPackage.MainActivity", bundle: Bundle = Bundle(),
                     networkSwitch: Boolean = true): KitPanelActivity =
            Robolectric.buildActivity(KitPanelActivity::class.java, launch(context, kitName, callPackage, page, bundle, networkSwitch)).setup().get()

        /**
         * Starts kit [kitName] as [startKit] does and returns the intent of the screen the service started;
         * with [agreed] false the user has not yet agreed to the statement (a first start).
         */
        fun launch(context: Context, kitName: String, callPackage: String = "com.coloros.note",
                   page: String = "$callPackage.MainActivity", bundle: Bundle = Bundle(),
                   networkSwitch: Boolean = true, agreed: Boolean = true): Intent {
            // Recycles the kits an earlier start left, so each start begins from a fresh runtime.
            KitRunningTimeManager.recycleKitApp(context)
            // Sets the static _appContext to null, so a context cached by an earlier start does
            // not carry over.
            AppContextProvider::class.java.getDeclaredField("_appContext").apply { isAccessible = true }.set(null, null)
            // Points the main host address setting at the shared test config server.
            Settings.Global.putString(context.contentResolver, "com.oplus.aiwriter.main_host_address", SharedConfigServer.server.address)
            PreferenceUtils.putValue(context, "key_network_switch_state", networkSwitch)
            PreferenceUtils.putValue(context, "user_statement_switch_state", agreed)
            PreferenceUtils.putValue(context, "accessibility_switch_state", agreed)
            // Stores today's date in yyyyMMdd form as the day the agreement was last checked.
            PreferenceUtils.putValue(context, "check_agreement_update_day", TimeUtils.formatCurrentDate("yyyyMMdd"))
            shadowOf(AccountManager.get(context)).addAccount(Account("user", "com.example.account"))
            online(context)
            // Makes callPackage's page the top activity of a single running task.
            shadowOf(context.getSystemService(ActivityManager::class.java)).setTasks(listOf(ActivityManager.RunningTaskInfo().apply {
                taskId = 7
                numActivities = 2
                topActivity = ComponentName(callPackage, page)
            }))
            val intent = Intent().setClassName(context, KitService::class.java.name)
            // Binds KitService and wraps its binder as IKitService, so the start goes through the
            // service interface.
            val service = IKitService.Stub.asInterface(Robolectric.buildService(KitService::class.java, intent).create().get().onBind(intent))
            service.startKit(callPackage, kitName, bundle)
            var started: Intent? = null
            val app = shadowOf(context.applicationContext as Application)
            val deadline = System.currentTimeMillis() + 20_000
            // nextStartedActivity removes the start it returns. The loop idles the main looper
            // every 20 ms for up to 20 s, because the start may follow background work.
            while (app.nextStartedActivity?.also { started = it } == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            // If no start came within 20 s, this throws a NullPointerException.
            return started!!
        }

        /** Runs the main looper until [done] holds or 8 s pass. */
        fun waitFor(done: () -> Boolean) {
            val deadline = System.currentTimeMillis() + 8000
            // The condition is checked before each idle, so a condition that already holds returns
            // after a single idle.
            while (!done() && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            // One last idle runs even after a timeout, so work posted during the final sleep still
            // runs.
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
