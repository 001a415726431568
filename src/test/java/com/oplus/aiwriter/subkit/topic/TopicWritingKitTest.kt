package com.oplus.aiwriter.subkit.topic

import android.content.ComponentName
import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.oplus.aiwriter.R
import com.oplus.aiwriter.runtimeinterface.activity.KitPanelActivity
import com.oplus.aiwriter.runtimeinterface.widgets.KitInputGenerateView
import com.oplus.aiwriter.subkit.topic.generate.list.NoMoreFooterAdapter
import com.oplus.aiwriter.subkit.KitHost
import com.oplus.aiwriter.subkit.topic.generate.TopicWritingGenerateFragment
import com.oplus.aiwriter.subkit.topic.generate.TopicWritingGenerateViewModel
import androidx.lifecycle.ViewModelProvider
import com.oplus.aiwriter.subkit.topic.generate.list.TopicWritingAnimSpanTextView
import com.oplus.aiwriter.subkit.topic.generate.list.TopicWritingGenerateListFragment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import android.content.Context
import android.os.Bundle
import app.topic.TopicTextUtils
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.configmanager.bean.KitRuleInfo
import com.oplus.aiwriter.runtimeinterface.KitApplication
import com.oplus.aiwriter.runtimeinterface.KitContext
import com.oplus.aiwriter.runtimeinterface.controls.bean.PageContentBean
import com.oplus.di.api.init.ComponentInit
import java.time.Duration
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The topic-writing kit started by name: its application hands the runtime's context to
 * KitContextHolder, which decides whether the calling app accepts inserted text.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [KitHost.Page::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TopicWritingKitTest {
    private val context = RuntimeEnvironment.getApplication()

    /** The calling app as the kit sees it: its package and whether it takes inserted text. */
    private class Host(private val pkg: String, private val enabled: Boolean) : KitContext {
        // Every call the kit makes is a no-op; only getKitId and checkEnabled differ between
        // hosts.
        override fun replaceText(content: String, title: String?, oldText: String?, selectBundle: Bundle?, callback: ((Boolean) -> Unit)?) = Unit
        override fun insertText(content: String, title: String?, oldText: String?, selectBundle: Bundle?, callback: ((Boolean) -> Unit)?) = Unit
        override fun finishSelf(isErrorExit: Boolean, kitName: String?, callback: (() -> Unit)?) = Unit
        override fun switchKit(fromKitName: String, toKitName: String, callPackage: String, callback: ((Boolean) -> Unit)?) = Unit
        override suspend fun getKitRuleInfo(forceKitName: String?): List<KitRuleInfo>? = null
        override fun getCurrentKitName() = "aiTopicWriting"
        override fun getKitId() = pkg
        override fun getComponentName(): ComponentName? = null
        override suspend fun getScreenShot(context: Context, callPackage: String): String? = null
        override fun getResultArray(): JSONArray? = null
        override fun onError(code: Int, msg: String?) = Unit
        override suspend fun checkEnabled() = enabled
        override fun invokeMethod(methodName: String, bundle: Bundle): Bundle? = null
        override fun isSupported() = true
        override suspend fun getPageContent(bundle: Bundle?, kitName: String) = PageContentBean()
    }

    /**
     * Creates the kit's application through the component loader and checks that it handed this
     * host to KitContextHolder.
     */
    private fun start(host: KitContext) {
        val app = ComponentInit.loadEntityByGroupAndName("kit_application", "aiTopicWriting", KitApplication::class.java)!!
            .getInstance()
        app.onCreate(context, host)
        assertSame(host, KitContextHolder.kitContext)
    }

    @Test
    fun kitStart_firstPartyReadsTheBundleAndThirdPartyAsksTheHost() {
        AppContextProvider.initAppContext(context)
        // The note app's package: insert support comes from the bundle even though checkEnabled
        // says false.
        start(Host("com.coloros.note", enabled = false))
        KitContextHolder.kitBundle = Bundle().apply { putBoolean("is_support_insert", true) }
        assertTrue(KitContextHolder.isInsertSupported())

        // For another package the holder asks the host's checkEnabled, which answers false.
        start(Host("com.example.chat", enabled = false))
        KitContextHolder.kitBundle = Bundle().apply { putBoolean("is_support_insert", true) }
        // The host is asked on a background scope; the earlier answer holds until it replies.
        val deadline = System.currentTimeMillis() + 3000
        // Poll for up to 3 s while the earlier true still holds.
        while (KitContextHolder.isInsertSupported() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertFalse(KitContextHolder.isInsertSupported())
    }

    @Test
    fun lengthLimit_chineseKeepsTheLimitOtherTextGetsMoreAndAFirstPartyCountWins() {
        AppContextProvider.initAppContext(context)
        start(Host("com.example.chat", enabled = true))
        // The pair is (over the limit, limit): 2001 Chinese characters exceed the 2000 limit,
        // which stays 2000.
        assertEquals(Pair(true, 2000), TopicTextUtils.checkLengthLimit("长".repeat(2001), 2000, 0))
        // Non-Chinese text gets a 7200 limit, so 7200 letters are not over it.
        assertEquals(Pair(false, 7200), TopicTextUtils.checkLengthLimit("a".repeat(7200), 2000, 0))
        // A third party's own count is ignored; the note app's count of its whole page is used,
        // so the text the kit received may be shorter than the limit it is cut to.
        assertEquals(Pair(false, 7200), TopicTextUtils.checkLengthLimit("short", 2000, 9000))
        start(Host("com.coloros.note", enabled = true))
        // The note app's count of 9000 exceeds 7200, so even "short" is over the limit.
        assertEquals(Pair(true, 7200), TopicTextUtils.checkLengthLimit("short", 2000, 9000))
    }

    /**
     * Polls for up to 60 s and fails naming [what]. Each round advances the main looper 100 ms, so
     * delayed posts and animations run.
     */
    private fun waitFor(what: String, check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 60_000
        while (!check()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < deadline)
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    /**
     * Starts the kit through the kit service from the chat app (with [page] as its selected text), picks [theme]
     * once the AI stand-in's themes show, types [text] and generates.
     */
    private fun generate(theme: String, text: String, page: String? = null): KitPanelActivity {
        // The page text travels in the start bundle under "text", null when no page is given.
        val activity = KitHost.startKit(context, "aiTopicWriting", "com.example.chat", "com.example.chat.ChatActivity",
            Bundle().apply { putString("text", page) })
        val root = activity.window.decorView
        waitFor("the themes") { root.find { it is TextView && it.text.toString() == theme } != null }
        var item = root.find { it is TextView && it.text.toString() == theme }!!
        // Climbs from the matched label to its item_container ancestor, the view that takes the
        // tap.
        while (item.id != R.id.item_container) item = item.parent as View
        item.performClick()
        val input = root.find { it is KitInputGenerateView } as KitInputGenerateView
        input.setText(text)
        // Lets the typed text reach the button before the click.
        shadowOf(Looper.getMainLooper()).idle()
        input.generateBtn.performClick()
        return activity
    }

    /**
     * Depth-first: this view first, then the first match among its children in order.
     */
    private fun View.find(predicate: (View) -> Boolean): View? = when {
        predicate(this) -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(predicate) }
        else -> null
    }

    @Test
    fun listTheme_showsWholeItemsThenTheEndControlsAndATapReplacesTheHostText() {
        // The chat app's page: a draft in its focused message field.
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The draft is focused so that replacing acts on this field.
        val field = EditText(caller).also { caller.setContentView(it); it.setText("congrats to you both"); it.requestFocus() }
        // The themes come from the AI stand-in; "Greetings" is one it shows as a list.
        val activity = generate("Greetings", "my sister's wedding")
        val root = activity.window.decorView

        // A normal finish swaps the stop button for copy, insert and replace once the last item shows.
        fun items() = activity.supportFragmentManager.fragments.filterIsInstance<TopicWritingGenerateListFragment>().firstOrNull()
            ?.view?.find { it is RecyclerView && it.adapter is NoMoreFooterAdapter } as RecyclerView?
        waitFor("the end controls") {
            (items()?.adapter?.itemCount ?: 0) > 1 && root.findViewById<View>(R.id.button_copy).isShown &&
                !root.findViewById<View>(R.id.kitsa_stop_button).isShown
        }
        assertTrue(root.findViewById<View>(R.id.insert_button).isShown && root.findViewById<View>(R.id.replace_button).isShown)
        // One row per line of the generated list, each the whole line; the draft is what the list is written from.
        val rows = (0..1).map { row(items()!!, it) as TopicWritingAnimSpanTextView }
        // Row 0 is the theme and typed text; row 1 is written from the draft.
        assertEquals(listOf("Greetings: my sister's wedding", "Congrats to you both."), rows.map { it.textView!!.text.toString() })
        // A tap counts once the item's typing animation is done; the draft is replaced by the whole item as plain text.
        waitFor("the replaced text") { rows[0].textView!!.performClick(); field.text.isNotBlank() && field.text.toString() != "congrats to you both" }
        // Compared trimmed, so whitespace around the replaced text is not checked.
        assertEquals("Greetings: my sister's wedding", field.text.toString().trim())
    }

    /** Lays [list] out whole (the panel gives it only a strip of this host window) and returns its row [i]. */
    private fun row(list: RecyclerView, i: Int): View? {
        // Exactly 320 px wide and up to 2000 px tall, so rows beyond the panel's strip are bound
        // too.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 320, list.measuredHeight)
        // Null when the row is not bound.
        return list.findViewHolderForAdapterPosition(i)?.itemView
    }

    @Test
    fun articleTheme_textOverTheLimitIsCutAndAPromptChipChangesTheNextRound() {
        // "Work summary" is a theme the AI stand-in shows as a full article.
        val activity = generate("Work summary", "my first quarter", "长".repeat(2001))

        waitFor("the article page") { activity.supportFragmentManager.fragments.any { it is TopicWritingGenerateFragment } }
        val article = activity.supportFragmentManager.fragments.filterIsInstance<TopicWritingGenerateFragment>().single()
        // The article page waits for its web page's onWebReady before it generates.
        KitHost.webPage(article, "onWebReady")
        val vm = ViewModelProvider(article)[TopicWritingGenerateViewModel::class.java]
        // Exactly one round cached, and that round fully generated.
        waitFor("the article") { vm.caches?.count() == 1 && vm.isGenerateEnded() }
        // The host's 2001 Chinese characters reach the AI service cut to the 2000 of the limit.
        val text = vm.caches!!.getCurrentValue()!!
        assertTrue(text, text.startsWith("# Work summary: my first quarter") && text.contains("长".repeat(2000)) && !text.contains("长".repeat(2001)))

        // The prompt chips of the AI service follow the article; a tapped one is the next round's adjustment.
        val chips = article.requireView().findViewById<RecyclerView>(R.id.topic_writing_ins_list)
        // Chips come after the article; each poll lays the list out again so row 0 can bind.
        waitFor("the prompt chips") { row(chips, 0) != null }
        val chip = (row(chips, 0)!!.findViewById<TextView>(R.id.prompt_text)).text.toString()
        row(chips, 0)!!.performClick()
        waitFor("the next round") { vm.caches?.count() == 2 && vm.isGenerateEnded() }
        // The next round carries "<chip>: " after a blank line.
        assertTrue(vm.caches!!.getCurrentValue()!!, vm.caches!!.getCurrentValue()!!.contains("\n\n$chip: "))
        // The page shows round 2 alone.
        waitFor("round 2 on the page") { KitHost.page(article).shown().contains("\n\n$chip: ") }
        // The page text equals the current round's cached value exactly.
        assertEquals(vm.caches!!.getCurrentValue(), KitHost.page(article).shown())
    }
}
