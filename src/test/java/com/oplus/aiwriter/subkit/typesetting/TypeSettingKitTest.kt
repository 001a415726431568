package com.oplus.aiwriter.subkit.typesetting

import android.accounts.Account
import android.accounts.AccountManager
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.google.gson.Gson
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.runtime.KitFactory
import com.oplus.aiwriter.runtimeinterface.customtextselector.SelectionBean
import com.oplus.aiwriter.subkit.KitHost
import com.oplus.aiwriter.utils.ClickThrottle
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The typesetting kit started by name: the panel formats the page text into a heading and
 * paragraphs (rewrite type 1); the embedded view, opened in the kit panel from its group, pushes
 * the result to the calling app, answers the host's cache commands with the cached results and
 * inserts the current one.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TypeSettingKitTest {
    private val context = RuntimeEnvironment.getApplication()
    private val text = "Trip notes\nwe left at nine. the bus was late. we walked. it rained"
    /**
     * Expected result for text: the first line becomes a level-2 Markdown heading, each sentence
     * starts upper-case, and the unpunctuated last sentence gets a period and its own paragraph.
     */
    private val formatted = "## Trip notes\n\nWe left at nine. The bus was late. We walked.\n\nIt rained."

    @Test
    fun panel_formatsThePageText() {
        // Every test sets the app context and brings the host online itself, because JUnit does
        // not fix the order in which tests run.
        AppContextProvider.initAppContext(context)
        KitHost.online(context)
        val host = KitHost("com.example.chat", text)
        // The kit must be created with this host before generating, since the page text comes from
        // the host; !! fails at once if no kit is registered under the name.
        KitFactory.getKitApplication("typeSetting")!!.onCreate(context, host)
        val vm = ViewModelProvider(ViewModelStore(), TypeSettingViewModel.Factory(context, "typeSetting"))[TypeSettingViewModel::class.java]
        // runBlocking reads the host's page text first, so generate always gets the full string.
        vm.generate(runBlocking { host.getPageContent(null, "typeSetting") }, false, true, null)
        // The state turns FINISHED just before the result is cached: wait for the cache itself.
        KitHost.waitFor { vm.caches?.getCurrentValue() != null }
        assertEquals(formatted, vm.caches?.getCurrentValue())
    }

    /** Selecting text in the panel's page shows the panel's own floating toolbar with one button, Copy. */
    @Test
    fun panel_textSelectionShowsTheCopyToolbar() {
        AppContextProvider.initAppContext(context)
        KitHost.online(context)
        KitFactory.getKitApplication("typeSetting")!!.onCreate(context, KitHost("com.example.chat", text))
        val panel = KitHost.openPanel(context, "typeSetting").supportFragmentManager.fragments
            .filterIsInstance<TypeSettingPanelFragment>().single()
        // The web view starts a floating action mode for the selection, offering its system Copy item.
        val selection = object : ActionMode.Callback {
            // Returning true keeps the action mode alive; returning false from onCreateActionMode
            // would cancel it, and no toolbar would show.
            override fun onCreateActionMode(mode: ActionMode, menu: Menu) = menu.add(android.R.string.copy) != null
            override fun onPrepareActionMode(mode: ActionMode, menu: Menu) = false
            override fun onActionItemClicked(mode: ActionMode, item: MenuItem) = false
            override fun onDestroyActionMode(mode: ActionMode) {}
        }
        panel.webView!!.startActionMode(selection, ActionMode.TYPE_FLOATING)
        // The page answers the panel's request for the selection's rect.
        KitHost.webPage(panel, "getSelectionPosition",
            Gson().toJson(SelectionBean(40f, 200f, 240f, 240f, 200f, 40f, "we left at nine")))
        // Safe calls let a missing popup fail the count assertion below instead of throwing a
        // NullPointerException.
        val buttons = shadowOf(context).latestPopupWindow?.contentView?.findViewById<ViewGroup>(R.id.ll_main)
        // Exactly one child: the system Copy item added above must not add a second button.
        assertEquals(1, buttons?.childCount)
        assertEquals(context.getString(com.oplus.aiwriter.common.resources.R.string.copy_text),
            buttons!!.getChildAt(0).findViewById<TextView>(R.id.floating_toolbar_menu_item_text).text.toString())
    }

    @Test
    fun embedded_pushesTheResultAndAnswersCacheCommands() {
        AppContextProvider.initAppContext(context)
        KitHost.online(context)
        val host = KitHost("com.coloros.note", text)
        val app = KitFactory.getKitApplication("typeSetting")!!
        app.onCreate(context, host)
        val activity = KitHost.openPanel(context, "typeSetting_embedded")
        // The empty finishing chunk follows the cache write (onDataFinished may come before it).
        fun finished() = synchronized(host.calls) { host.calls.count { it == "onDataAvailable:" } }
        KitHost.waitFor { host.bundles.containsKey("onDataFinished") && finished() == 1 }
        assertTrue(host.bundles.containsKey("onKitStartLoading"))
        // One generation so far, so exactly one cached result.
        assertEquals(1, host.bundles["onDataFinished"]?.getInt("cacheCount"))
        // With a single cached result, getNextCache has nowhere to step and returns that result.
        assertEquals(formatted, app.onCall("getNextCache", null)?.getString("content"))

        // The host's regenerate adds a second result; getLastCache steps back to the first one,
        // getNextCache forward again, and insert hands the current result's text to the host.
        shadowOf(AccountManager.get(context)).addAccount(Account("user", "com.example"))
        app.onCall("reGenerate", null)
        // A second empty chunk marks the end of the regenerated result.
        KitHost.waitFor { finished() == 2 }
        val last = app.onCall("getLastCache", null)!!
        // Both results have the same text. After stepping back there are two caches, and the
        // zero-based index points at the first.
        assertEquals(listOf(formatted, 2, 0), listOf(last.getString("content"), last.getInt("cacheCount"), last.getInt("currentCacheIndex")))
        assertEquals(1, app.onCall("getNextCache", null)?.getInt("currentCacheIndex"))
        // A click an earlier test made at the same Robolectric clock time would throttle this one.
        ClickThrottle::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
        // The left button is the insert action.
        activity.findViewById<View>(R.id.type_setting_button_left).performClick()
        KitHost.waitFor { host.bundles.containsKey("insertKitData") }
        assertEquals(formatted, host.bundles["insertKitData"]?.getString("text"))
    }
}
