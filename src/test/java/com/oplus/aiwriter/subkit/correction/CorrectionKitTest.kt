package com.oplus.aiwriter.subkit.correction

import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.webkit.WebView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.common.resources.R
import com.oplus.aiwriter.runtime.KitFactory
import com.oplus.aiwriter.subkit.KitHost
import com.oplus.aiwriter.subkit.correction.fragment.CorrectionPanelFragment
import com.oplus.aiwriter.subkit.correction.fragment.CorrectionViewModel
import com.oplus.aiwriter.subkit.correction.utils.InsertUtils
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
 * The correction kit started by name through the kit service: the page text is corrected by the AI
 * service (rewrite type 2) and text over the limit is warned with 100005; insert gives the note app the corrected HTML
 * without the <o>/<d> blocks through insertKitData (a refusal puts it on the clipboard with a
 * hint) and a third-party app the stripped Markdown through insertText.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CorrectionKitTest {
    private val context = RuntimeEnvironment.getApplication()

    /** Generates through the panel's own view model factory; returns the view model once ended. */
    private fun generate(host: KitHost): CorrectionViewModel {
        // Binds the kit to this host before the view model reads its page.
        KitFactory.getKitApplication("correction")!!.onCreate(context, host)
        // A fresh ViewModelStore, so this view model shares nothing with a panel.
        val vm = ViewModelProvider(ViewModelStore(), CorrectionViewModel.Factory(context, "correction"))[CorrectionViewModel::class.java]
        vm.generate(runBlocking { host.getPageContent(null, "correction") }, false, true, null)
        KitHost.waitFor { vm.isGenerateEnded() }
        return vm
    }

    @Test
    fun startedByName_correctsThePageText_andTextOverTheLimitIsWarned() {
        val text = Bundle().apply { putString("text", "this is is a test ,i think") }
        val panel = KitHost.startKit(context, "correction", bundle = text).supportFragmentManager.fragments
            .filterIsInstance<CorrectionPanelFragment>().single()
        // The bundled page reports that it is ready through the JS bridge.
        val bridge = shadowOf(panel.requireView().findViewById<WebView>(R.id.kit_webview)).getJavascriptInterface("DallaTorNative")
        // postMessage(event, data, callback), called as the page script would call it.
        bridge.javaClass.getMethod("postMessage", String::class.java, String::class.java, String::class.java)
            .apply { isAccessible = true }.invoke(bridge, "onWebReady", "{}", null)
        val vm = ViewModelProvider(panel)[CorrectionViewModel::class.java]
        // The state turns FINISHED just before the result is cached: wait for the cache itself.
        KitHost.waitFor { vm.caches?.getCurrentValue() != null }
        assertEquals("This is a test, I think.", vm.caches?.getCurrentValue())
        // 3001 characters is over the limit, so the panel state carries 100005 in place of a
        // result.
        assertEquals(100005, generate(KitHost("com.example.chat", "a".repeat(3001))).panelLiveData.value?.first)
    }

    /**
     * Markdown with an <o> block and an <n> tag, and HTML with a <d> block. Both should reduce to
     * "Good day".
     */
    private val page = """{"contentMarkdown":"Good<o>bad</o> day<n>","contentHTML":"<p>Good<d>x</d> day</p>"}"""

    @Test
    fun insert_noteAppGetsCleanHtmlAndARefusalIsCopied_thirdPartyGetsMarkdown() {
        AppContextProvider.initAppContext(context)
        KitHost.online(context)
        // The note app answers insertKitData with isSuccess false, which is a refusal.
        val note = KitHost("com.coloros.note", kit = "correction").apply { answer = Bundle().apply { putBoolean("isSuccess", false) } }
        KitFactory.getKitApplication("correction")!!.onCreate(context, note)
        var closed = false
        var hint: String? = null
        InsertUtils.insertOrReplaceContent(context, null, page, true, { closed = true }) { hint = it }
        // The hint arrives last, after the close callback and the clipboard copy.
        KitHost.waitFor { hint != null }
        // One call only: the HTML with the <d> block dropped.
        assertEquals(listOf("insertKitData:<p>Good day</p>"), note.calls)
        assertTrue(closed)
        assertEquals(context.getString(R.string.kit_copied_paste_manually), hint)
        val clip = (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip
        assertTrue(clip!!.getItemAt(0).text.contains("Good day"))

        val chat = KitHost("com.example.chat")
        // Switches the kit to the chat host without a new onCreate.
        KitFactory.getKitApplication("correction")!!.updateKitContext(chat)
        InsertUtils.insertOrReplaceContent(context, null, page, false, {}) {}
        // A third-party app gets replaceText with the markdown stripped of the <o> block and the
        // <n> tag.
        assertEquals(listOf("replaceText:Good day"), chat.calls)
    }
}
