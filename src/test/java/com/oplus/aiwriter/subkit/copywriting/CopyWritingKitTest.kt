package com.oplus.aiwriter.subkit.copywriting

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.accessibilityservice.AccessibilityService
import android.app.ActivityManager
import android.provider.Settings
import com.oplus.aiwriter.framework.collect.accessibility.KitExtractorAccessibilityService
import android.widget.EditText
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.runtimeinterface.FragmentCreatorHelper
import com.oplus.aiwriter.runtimeinterface.KitApplication
import com.oplus.aiwriter.runtimeinterface.activity.KitPanelActivity
import com.oplus.aiwriter.runtimeinterface.widgets.KitInputGenerateView
import com.oplus.aiwriter.subkit.KitHost
import com.oplus.aiwriter.subkit.copywriting.controller.AiCopyWritingViewModel
import com.oplus.aiwriter.subkit.copywriting.input.CopyWritingInputFragment
import com.oplus.aiwriter.R
import com.oplus.aiwriter.framework.render.entity.CopyContent
import com.oplus.aiwriter.runtimeinterface.controls.KitStyleSeekBar
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.oplus.di.api.init.ComponentInit
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowContentResolver

/**
 * The copywriting kit started by name through the kit service on a page with an empty field: the
 * platform and prompt chosen on its input page are the panel's request to the AI stand-in, the
 * settings page's choices change the next copy, and insert puts the copy into the calling app's
 * field. With no page text and no screenshot its input page refuses an empty prompt.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, shadows = [KitHost.Page::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CopyWritingKitTest {
    private val context = RuntimeEnvironment.getApplication()

    /** FileProvider keeps each authority's roots for the process, while each test has its own data dir. */
    @Before
    fun forgetProviderRoots() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    }

    /**
     * Polls until check holds and fails once 30 s of wall time pass. Each round sleeps 20 ms of
     * real time for background threads, then advances the main looper by 100 ms of virtual time. A
     * check that already holds returns at once.
     */
    private fun waitFor(what: String, check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!check()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < deadline)
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    /**
     * Depth-first and pre-order: the view itself comes first, then its children in order. Returns
     * the first match, or null when nothing matches.
     */
    private fun View.find(predicate: (View) -> Boolean): View? = when {
        predicate(this) -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(predicate) }
        else -> null
    }

    /** Clicks the row of the list [root] that shows [text], laying the list out wide enough first. */
    private fun clickRow(root: View, text: String) {
        // Prefers the list that already holds a row with the text. Otherwise it takes the first
        // non-empty RecyclerView, whose rows appear only after the layout below. The cast throws
        // when no list has items.
        val list = root.find { it is RecyclerView && it.find { v -> v is TextView && v.text.toString() == text } != null }
            ?: root.find { it is RecyclerView && (it.adapter?.itemCount ?: 0) > 0 } as RecyclerView
        // Measuring and laying out binds the rows. At 4000 px exactly, rows beyond a phone's width
        // are bound too, and the height stays at most 2000.
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 4000, list.measuredHeight)
        // Fails here when no bound row shows the text.
        var row = list.find { it is TextView && it.text.toString() == text }!!
        // Climbs to the list's direct child, the item view, so the click goes to the row and not
        // to its inner TextView.
        while (row.parent !== list) row = row.parent as View
        row.performClick()
        // Runs the work the click posted on the main thread.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun kitStart_platformAndPromptGiveCopy_settingsChangeTheNextCopy_insertReachesTheHost() {
        // The calling app's page: an empty post field with the focus.
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The field holds the focus, so it is the target the insert step finally fills.
        val field = EditText(caller).also { caller.setContentView(it); it.requestFocus() }
        val activity = KitHost.startKit(context, "aiCopyWriting", "com.example.social",
            bundle = Bundle().apply { putBoolean("support_change_platform_style", true) })
        val root = activity.window.decorView
        waitFor("the input page") { activity.supportFragmentManager.fragments.any { it is CopyWritingInputFragment } }
        val input = root.find { it is KitInputGenerateView } as KitInputGenerateView

        // The page restores its cached prompt in the background before it watches the field.
        repeat(20) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        // The field is empty, but the page's screenshot is content enough to write from.
        assertTrue(input.generateBtn.isEnabled)
        // Choosing the "Reviews" row is what turns into the actionType "app_reviews" checked
        // below.
        clickRow(root, "Reviews")
        input.setText("a weekend hike by the lake. we saw herons")
        // Lets the field's watcher run before the button state is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(input.generateBtn.isEnabled)
        input.generateBtn.performClick()

        // The result panel asks the AI stand-in with the chosen platform and the typed prompt once its page is ready.
        waitFor("the result panel") { activity.supportFragmentManager.fragments.any { it is AiCopyWritingPanelFragment } }
        // single() fails if generate opened a second panel.
        val panel = activity.supportFragmentManager.fragments.filterIsInstance<AiCopyWritingPanelFragment>().single()
        assertEquals("app_reviews", panel.requireArguments().getString("actionType"))
        // The panel sends its request only after its page reports ready. This plays the page's
        // ready message.
        KitHost.webPage(panel, "onWebReady")
        val vm = ViewModelProvider(panel)[AiCopyWritingViewModel::class.java]
        waitFor("the copy") { vm.cacheBean != null }
        // Default word count and emoji ("moderate"): both sentences, one sparkle.
        assertEquals("A weekend hike by the lake. We saw herons. ✨", vm.cacheBean!!.resultText.lines().last())

        // Settings: fewer words, no emoji, another prompt; its generate button reruns the panel with them.
        root.find { it.id == R.id.btn_floating }!!.performClick()
        // Waits for isResumed, so the settings views are attached before they are set.
        waitFor("the settings page") { activity.supportFragmentManager.fragments.any { it is AiCopyWritingSettingFragment && it.isResumed } }
        shadowOf(Looper.getMainLooper()).idle()
        (root.find { it.id == R.id.kit_word } as KitStyleSeekBar).setProgress(0)
        (root.find { it.id == R.id.kit_expression } as KitStyleSeekBar).setProgress(0)
        // The settings page has its own input view under this id, apart from the input page's.
        val settingsInput = root.find { it.id == R.id.copy_writing_input_generate } as KitInputGenerateView
        settingsInput.setText("a lakeside picnic. bring sandwiches")
        settingsInput.generateBtn.performClick()
        // cacheBean already holds the first copy, so this waits for the one made with the new
        // prompt.
        waitFor("the adjusted copy") { vm.cacheBean?.customPrompt == "a lakeside picnic. bring sandwiches" }
        // Progress 0 on both bars gives "less" words and "none" emoji.
        assertEquals(listOf("less", "none"), listOf(vm.cacheBean!!.wordsStyle, vm.cacheBean!!.emojiStyle))
        // Fewer words: only the first sentence, and no sparkle.
        assertEquals("A lakeside picnic.", vm.cacheBean!!.resultText.lines().last())
        // The page shows the new copy alone.
        val page = KitHost.page(panel)
        waitFor("the adjusted copy on the page") { page.shown().endsWith("A lakeside picnic.") }
        // The shown text is the failure message, so a leftover first copy is printed.
        assertFalse(page.shown(), page.shown().contains("herons"))

        // Insert: the panel asks its page for the content and the calling app's field (its page on
        // top again) gets it as plain text through the input method.
        shadowOf(context.getSystemService(ActivityManager::class.java))
            .setTasks(listOf(ActivityManager.RunningTaskInfo().apply { topActivity = caller.componentName }))
        root.find { it.id == R.id.insert_button }!!.performClick()
        // The insert reply carries exactly what the page shows, as both markdown fields.
        val markdown = page.shown()
        // Answers the panel's getPageContent request as the page would, with the "clickInsert"
        // callback.
        KitHost.webPage(panel, "getPageContent", Gson().toJson(CopyContent(markdown, "", "", markdown)), "clickInsert")
        // A titled insert goes through the accessibility service the kit switches on; the system
        // connects it, it finds no window node here, and the kit falls back to the input method.
        waitFor("the accessibility service") {
            // Waits until the kit has written its service into the secure setting.
            Settings.Secure.getString(context.contentResolver, "enabled_accessibility_services").orEmpty().contains("KitExtractorAccessibilityService")
        }
        // onServiceConnected is protected and the system never calls it here, so reflection plays
        // the connection.
        Robolectric.buildService(KitExtractorAccessibilityService::class.java).create().get().let {
            AccessibilityService::class.java.getDeclaredMethod("onServiceConnected").apply { isAccessible = true }.invoke(it)
        }
        waitFor("the inserted copy") { field.text.isNotEmpty() }
        assertTrue(field.text.toString(), field.text.endsWith("A lakeside picnic.") && !field.text.contains("herons"))
    }

    @Test
    fun emptyPageWithoutScreenshot_emptyPromptIsRefused() {
        // The kit application reads the app context, so it is set before onCreate.
        AppContextProvider.initAppContext(context)
        shadowOf(AccountManager.get(context)).addAccount(Account("user", "com.example.account"))
        KitHost.online(context)
        // Started by its kit application alone: a calling app with an empty page and no screenshot taken.
        val host = KitHost("com.example.blog", null, "aiCopyWriting")
        // Fails here if no kit application is registered under this group and name.
        ComponentInit.loadEntityByGroupAndName("kit_application", "aiCopyWriting", KitApplication::class.java)!!
            .getInstance().onCreate(context, host)
        val args = Bundle().apply {
            putString("kitName", "aiCopyWriting")
            putBoolean("support_change_platform_style", true)
            // Names the calling app's page that the kit reads from.
            putParcelable("top_app_component_name", ComponentName("com.example.blog", "com.example.blog.EditActivity"))
        }
        // The creator picks the start fragment class. It is passed as a Class extra, as
        // KitPanelActivity expects.
        val creator = FragmentCreatorHelper.loadFragmentCreator("aiCopyWriting", args)!!
        val intent = Intent(context, KitPanelActivity::class.java).putExtras(args)
            .putExtra("start_fragment_class", Class.forName(creator.getFragmentClassName()))
        val activity = Robolectric.buildActivity(KitPanelActivity::class.java, intent).setup().get()
        val root = activity.window.decorView
        waitFor("the input page") { activity.supportFragmentManager.fragments.any { it is CopyWritingInputFragment } }
        val input = root.find { it is KitInputGenerateView } as KitInputGenerateView

        // The page restores its cached prompt in the background before it watches the field.
        repeat(20) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        // No page text, no screenshot and nothing typed: generate stays off.
        assertFalse(input.generateBtn.isEnabled)
    }

    /** The note app counts more characters on its page than the kit takes (2000) but sends a short text: the copy is still written from it. */
    @Test
    fun noteAppCountsMoreThanTheLimit_shortTextStillGivesCopy() {
        // The note app's kit provider answers the kit's page request with a short text and its count of the whole page.
        val note = object : ContentProvider() {
            override fun onCreate() = true
            // Only call is used. It answers every method with the same bundle.
            override fun call(method: String, arg: String?, extras: Bundle?) = Bundle().apply {
                putString("text", "a weekend hike by the lake. we saw herons")
                // 5000 is more than the kit's 2000, while the text itself is short.
                putInt("textCount", 5000)
            }
            // Unused by the kit's request; each returns nothing.
            override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? = null
            override fun getType(uri: Uri): String? = null
            override fun insert(uri: Uri, values: ContentValues?): Uri? = null
            override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
            override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<String>?) = 0
        }
        // attachInfo fixes the authority the kit's request is routed by.
        note.attachInfo(context, ProviderInfo().apply { authority = "com.coloros.note.kitsdk.provider" })
        ShadowContentResolver.registerProviderInternal("com.coloros.note.kitsdk.provider", note)
        // Started from the note app, so the kit asks the note provider for the page.
        val activity = KitHost.startKit(context, "aiCopyWriting", "com.coloros.note")
        val root = activity.window.decorView
        waitFor("the input page") { activity.supportFragmentManager.fragments.any { it is CopyWritingInputFragment } }
        val input = root.find { it is KitInputGenerateView } as KitInputGenerateView
        repeat(20) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        // Enabled from the note's text alone, despite the count over the limit.
        assertTrue(input.generateBtn.isEnabled)
        input.generateBtn.performClick()

        waitFor("the result panel") { activity.supportFragmentManager.fragments.any { it is AiCopyWritingPanelFragment } }
        val panel = activity.supportFragmentManager.fragments.filterIsInstance<AiCopyWritingPanelFragment>().single()
        KitHost.webPage(panel, "onWebReady")
        val vm = ViewModelProvider(panel)[AiCopyWritingViewModel::class.java]
        waitFor("the copy") { vm.cacheBean != null }
        // Written from the note's whole text, nothing typed.
        assertEquals("A weekend hike by the lake. We saw herons. ✨", vm.cacheBean!!.resultText.lines().last())
    }
}
