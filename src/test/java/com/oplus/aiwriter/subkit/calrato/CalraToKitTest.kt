package com.oplus.aiwriter.subkit.calrato

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import android.content.pm.PackageInfo
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.oplus.aiunit.core.service.UnitService
import calrato.ui.CalraToAdapter
import com.oplus.aiwriter.subkit.topic.generate.list.TopicWritingAnimSpanTextView
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.subkit.KitHost
import com.oplus.aiwriter.configmanager.bean.ConfigInfoBean
import com.oplus.aiwriter.configmanager.bean.KitRuleInfo
import com.oplus.aiwriter.configmanager.config.ConfigInfoStorage
import com.oplus.aiwriter.entrance.entry.EntranceManager
import com.oplus.aiwriter.utils.PreferenceUtils
import com.oplus.aiwriter.runtimeinterface.FragmentCreatorHelper
import com.oplus.aiwriter.runtimeinterface.KitApplication
import com.oplus.aiwriter.runtimeinterface.KitContext
import com.oplus.aiwriter.runtimeinterface.activity.KitPanelActivity
import com.oplus.aiwriter.runtimeinterface.controls.bean.PageContentBean
import com.oplus.di.api.init.ComponentInit
import org.json.JSONArray
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.garberex.appcompat.floatingactionbutton.COUIFloatingButton
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The reply-suggestion kit started by name: its panel asks the AI stand-in with the chat texts the
 * calling app gave, shows the reply cards, a tapped card replaces the calling app's text, a style
 * chip asks again in that style, and with ten results kept a retry is refused; a chat page of the
 * bundled white list passes the kit's chat-page check.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CalraToKitTest {
    private val context = RuntimeEnvironment.getApplication()

    /** The chat app as the kit sees it: it hands over its messages and takes the replaced text. */
    private class Host(private val messages: List<String>) : KitContext {
        val replaced = mutableListOf<String>()
        override fun replaceText(content: String, title: String?, oldText: String?, selectBundle: Bundle?, callback: ((Boolean) -> Unit)?) {
            replaced.add(content)
        }
        override fun insertText(content: String, title: String?, oldText: String?, selectBundle: Bundle?, callback: ((Boolean) -> Unit)?) = Unit
        override fun finishSelf(isErrorExit: Boolean, kitName: String?, callback: (() -> Unit)?) = Unit
        override fun switchKit(fromKitName: String, toKitName: String, callPackage: String, callback: ((Boolean) -> Unit)?) = Unit
        override suspend fun getKitRuleInfo(forceKitName: String?): List<KitRuleInfo>? = null
        override fun getCurrentKitName() = "aiCalraTo"
        override fun getKitId() = "com.example.chat"
        override fun getComponentName(): ComponentName? = null
        override suspend fun getScreenShot(context: Context, callPackage: String): String? = null
        override fun getResultArray(): JSONArray? = null
        override fun onError(code: Int, msg: String?) = Unit
        override suspend fun checkEnabled() = true
        override fun invokeMethod(methodName: String, bundle: Bundle): Bundle? = null
        override fun isSupported() = true
        // All messages go in as the page texts; the text is the last one, or null for an empty
        // chat.
        override suspend fun getPageContent(bundle: Bundle?, kitName: String) = PageContentBean().apply {
            pageTextData = JSONArray(messages)
            setText(messages.lastOrNull())
        }
    }

    /**
     * Unlike the other waits, this one fails with the label once 30 s pass.
     */
    private fun waitFor(what: String, check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!check()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < deadline)
            Thread.sleep(2)
            // The device clock moves with the real one, so the panel's card animations run and its
            // generation timeout keeps its real length.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2))
        }
    }

    /** Starts the kit by name on [host]'s chat and returns the panel once [ready] (six reply cards by default). */
    private fun start(host: Host, ready: () -> Boolean = { cards() >= 6 }): CalraToPanelFragment {
        // The kit application is created with this host before the panel opens, so the kit talks
        // to this host; the !! fails if the kit is not registered.
        ComponentInit.loadEntityByGroupAndName("kit_application", "aiCalraTo", KitApplication::class.java)!!
            .getInstance().onCreate(context, host)
        val args = Bundle().apply {
            putString("kitName", "aiCalraTo")
            putParcelable("top_app_component_name", ComponentName("com.example.chat", "com.example.chat.ChatActivity"))
        }
        // The creator is looked up with the same args the panel receives.
        val creator = FragmentCreatorHelper.loadFragmentCreator("aiCalraTo", args)!!
        val intent = Intent(context, KitPanelActivity::class.java)
            .putExtras(args)
            .putExtra("start_fragment_class", Class.forName(creator.getFragmentClassName()))
        Robolectric.buildActivity(KitPanelActivity::class.java, intent).setup()
        waitFor("the panel to be ready", ready)
        // The panel is reached through CalraToManager, which holds the one the kit created.
        return CalraToManager.panelFragment!!
    }

    /**
     * Zero while there is no panel, view or adapter.
     */
    private fun cards() = CalraToManager.panelFragment?.view?.findViewById<RecyclerView>(com.oplus.aiwriter.R.id.kitsa_reply_recycler_view)?.adapter?.itemCount ?: 0

    @Before
    fun setUp() {
        AppContextProvider.initAppContext(context)
        shadowOf(AccountManager.get(context)).addAccount(Account("user", "com.example.account"))
        KitHost.online(context)
        // The device's AI service plugin is installed at the version the stand-in serves (reply styles).
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.oplus.aiunit"
            longVersionCode = UnitService.PLUGIN_VERSION
        })
    }

    @Test
    fun kitStart_onAnEmptyChat_sendsNoTextAndTheServiceRefusalShowsItsTip() {
        // The chat app's page on top holds no messages: its page texts are an empty list ("[]"), no
        // text to answer; the service refuses the request, and the panel shows the tip it gives for
        // that code instead of reply cards.
        val chat = Robolectric.buildActivity(Activity::class.java).setup().get()
        KitHost.startKit(chat, "aiCalraTo", "com.example.chat", chat.javaClass.name)
        // The tip is read from the toast's own content view, since the toast carries a custom
        // view.
        val toast = { ShadowToast.getLatestToast()?.view?.findViewById<TextView>(com.oplus.aiwriter.R.id.toast_content)?.text?.toString() }
        // Ends on whichever comes first, a tip or a card, so the test can check that no card came.
        waitFor("the answer") { toast() != null || cards() > 0 }
        assertEquals(0, cards())
        assertEquals(context.getString(com.oplus.aiwriter.R.string.network_connected_exception), toast())
    }

    @Test
    fun kitStart_repliesFromTheChat_aTapReplacesTheHostText_aStyleChipChangesThem_theEleventhRetryIsRefused() {
        val host = Host(listOf("Hi, are you free this week?", "Shall we move the meeting to Friday"))
        var panel = start(host)
        var list = panel.requireView().findViewById<RecyclerView>(com.oplus.aiwriter.R.id.kitsa_reply_recycler_view)
        var adapter = list.adapter as CalraToAdapter
        val first = adapter.getItem(0)!!
        // The first card answers the last chat message.
        assertTrue(first.content, first.content.startsWith("Thanks for telling me about \"Shall we move the meeting"))
        // Tapped only once the card's text is final, so the replaced text equals first.content.
        waitFor("the card to settle") { adapter.getItem(0)?.isFinished == true }
        // Laid out by hand so the first card has a view holder to tap.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 320, list.measuredHeight)
        (list.findViewHolderForAdapterPosition(0)!!.itemView as TopicWritingAnimSpanTextView).textView!!.performClick()
        waitFor("the replaced text") { host.replaced.isNotEmpty() }
        assertEquals(first.content, host.replaced.single())

        // On a later chat the style config fetched by the first start (kept 24 hours) is ready
        // before the replies stream, so the style chips come with them; "Humorous" asks again in that style.
        panel = start(Host(listOf("Dinner at eight?")))
        // Scoped to the panel, so this is the view model the panel itself uses.
        val vm = ViewModelProvider(panel)[CalraToViewModel::class.java]
        // The style chips are looked up from the window's root view, not only the panel's view.
        val root = panel.requireView().rootView
        val styles = root.findViewById<RecyclerView>(com.oplus.aiwriter.R.id.kitsa_style_recycler_view)
        // More than one chip, and the first reply for this chat is cached.
        waitFor("the style chips") { styles.adapter?.itemCount ?: 0 > 1 && vm.getCacheCount() == 1 }
        // Wide enough that every chip is laid out as a child; first {} fails if "Humorous" is not
        // among them.
        styles.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST))
        styles.layout(0, 0, 4000, styles.measuredHeight)
        (0 until styles.childCount).map { styles.getChildAt(it) }.first { (it as TextView).text == "Humorous" }.performClick()
        // Looked up again because the earlier list belonged to the first panel.
        list = panel.requireView().findViewById(com.oplus.aiwriter.R.id.kitsa_reply_recycler_view)
        adapter = list.adapter as CalraToAdapter
        // Two cached results: the first replies and the humorous ones.
        waitFor("the humorous replies") { vm.getCacheCount() == 2 && adapter.getItem(0) != null }
        assertEquals("\"Dinner at eight\"? Now that's a plot twist I didn't see coming!", adapter.getItem(0)!!.content)

        // With ten results kept (eight earlier ones added to this chat's cache), the eleventh
        // retry shows the limit dialog and asks nothing.
        waitFor("the humorous replies to end") { !vm.isGenerateActive() }
        // Two kept results plus eight gives the limit of ten.
        repeat(8) { vm.caches!!.putString("Earlier reply $it") }
        Thread.sleep(350)  // the retry button drops clicks closer than 300 ms
        (root.findViewById<View>(com.oplus.aiwriter.R.id.button_retry) as COUIFloatingButton).mainFloatingButton.performClick()
        waitFor("the limit dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        // A few idles give a request time to start, if one were made; the count stays at ten.
        repeat(10) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        assertEquals(10, vm.getCacheCount())
        assertFalse(vm.isGenerateActive())
    }

    @Test
    fun chatPageOfTheBundledWhiteListPassesTheReplyKitCheck() {
        // A fresh device (nothing fetched or stored, the network switch off) with the AI service plugin installed.
        ConfigInfoStorage.putAllBaseInfos(context, ConfigInfoBean(version = 0))
        PreferenceUtils.putValue(context, "key_network_switch_state", false)
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.oplus.aiunit"
            longVersionCode = UnitService.PLUGIN_VERSION
        })
        val chat = ComponentName("com.taobao.idlefish", "com.idlefish.flutterbridge.flutterboost.boost.FishFlutterBoostTransparencyActivity")
        assertTrue(EntranceManager.showCalraTo(context, chat))
        // The matched entry's packageList is exactly the chat app's package.
        assertEquals(chat.packageName, EntranceManager.currentCalraToDataConfig?.packageList)
        // A chat activity not on the bundled list is refused.
        assertFalse(EntranceManager.showCalraTo(context, ComponentName("com.example.chat", "com.example.chat.ChatActivity")))
    }
}
