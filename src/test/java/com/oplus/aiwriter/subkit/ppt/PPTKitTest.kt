package com.oplus.aiwriter.subkit.ppt

import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.oplus.aiwriter.framework.render.entity.PPTGenerateBean
import com.oplus.aiwriter.runtimeinterface.widgets.KitInputGenerateView
import com.oplus.aiwriter.subkit.KitHost
import com.oplus.aiwriter.subkit.ppt.generate.GeneratePPTFragment
import com.oplus.aiwriter.subkit.ppt.generate.PPTExportUtil
import com.oplus.aiwriter.subkit.ppt.outline.GenerateOutLineFragment
import com.oplus.aiwriter.subkit.ppt.template.ChangePPTTemplateFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import java.io.FileOutputStream
import java.util.Base64
import java.util.zip.ZipFile

/**
 * The PPT kit started by name through the kit service: a topic gives the outline, the outline the
 * template picker, and the picked template the slides, each answered by the stand-in AI service;
 * the slides export as the service's PPTX and as the page's PDF into Documents. An empty topic is refused.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PPTKitTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Runs main-looper tasks until the condition holds or 10 s pass. It never fails on timeout;
     * the asserts after it do.
     */
    private fun idleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * The most recently added fragment of type T, or null.
     */
    private inline fun <reified T : Fragment> FragmentActivity.top(): T? =
        supportFragmentManager.fragments.filterIsInstance<T>().lastOrNull()

    private fun click(activity: FragmentActivity, fragment: Fragment, idName: String) {
        val id = context.resources.getIdentifier(idName, "id", context.packageName)
        fragment.requireView().findViewById<View>(id).performClick()
    }

    private fun webView(fragment: Fragment): WebView = fragment.requireView().findViewById(
        context.resources.getIdentifier("kit_webview", "id", context.packageName)
    )

    /** The screen's page calls the app ("onWebReady": it is loaded), as the bundled page does. */
    private fun pageReady(fragment: Fragment, ins: String = "onWebReady", data: String = "{}") {
        // Calls the page bridge registered as "DallaTorNative" by reflection, as the page's script
        // would. The third argument is null.
        val bridge = shadowOf(webView(fragment)).getJavascriptInterface("DallaTorNative")
        bridge.javaClass.getMethod("postMessage", String::class.java, String::class.java, String::class.java)
            .apply { isAccessible = true }.invoke(bridge, ins, data, null)
    }

    /** Picks entry [position] of the export menu; the [n]th file this test saves to Documents lands in [file]. */
    private fun export(activity: FragmentActivity, position: Int, file: File, n: Int) {
        // Every open of row n's uri writes into [file] through a fresh stream.
        shadowOf(context.contentResolver).registerOutputStreamSupplier(
            Uri.parse("content://media/external_primary/file/$n")) { FileOutputStream(file) }
        // Each click comes a second after the one before, so the click throttle lets it through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The export menu is a popup window; a second later its list is taken from the latest
        // popup.
        activity.findViewById<View>(context.resources.getIdentifier("button_export", "id", context.packageName)).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        (shadowOf(context).latestPopupWindow.contentView as ListView).performItemClick(null, position, 0)
    }

    @Test
    fun topic_givesOutline_templates_slides_andExports() {
        val activity = KitHost.startKit(context, "ppt")
        shadowOf(Looper.getMainLooper()).idle()

        val input = activity.findViewById<KitInputGenerateView>(
            context.resources.getIdentifier("input_view", "id", context.packageName)
        )
        // The calling app's page is empty: with no topic typed the button is off and a click only tips.
        input.generateBtn.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(!input.generateBtn.isEnabled && activity.top<GenerateOutLineFragment>() == null && ShadowToast.shownToastCount() == 1)

        input.setText("Solar power")
        idleUntil { input.generateBtn.isEnabled }
        // A second on, so the process-wide click throttle doesn't take this for a double click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        input.generateBtn.performClick()
        idleUntil { activity.top<GenerateOutLineFragment>()?.view != null }
        pageReady(activity.top<GenerateOutLineFragment>()!!)
        // The outline arrives only after the page reports ready.
        idleUntil { PPTDataManager.outline != null }
        val outline = PPTDataManager.outline!!
        // The outline is markdown whose first line is the topic as a top-level heading.
        assertTrue(outline, outline.startsWith("# Solar power\n"))

        click(activity, activity.top<GenerateOutLineFragment>()!!, "btn_generate")
        // Waits for both the picker and a selected template, because the next click generates from
        // that template.
        idleUntil { activity.top<ChangePPTTemplateFragment>() != null && PPTDataManager.selectedTemplate != null }
        click(activity, activity.top<ChangePPTTemplateFragment>()!!, "btn_generate")
        idleUntil { activity.top<GeneratePPTFragment>()?.view != null }
        val generate = activity.top<GeneratePPTFragment>()!!
        val shown = mutableListOf<PPTGenerateBean>()
        // observeForever records every bean shown, not only the latest.
        generate.getViewModel()!!.generateResult.observeForever { shown.add(it) }
        pageReady(generate)
        // The screen keeps the status of the last slide bean it showed; 3 is the finish.
        idleUntil { generate.getViewModel()?.pageCount == 3 }
        // Beans with status 1 are slides, each with a thumbnail URL.
        val slides = shown.filter { it.generateStatus == 1 }
        assertTrue(slides.size >= 2 && slides.all { !it.thumbUrl.isNullOrEmpty() })
        assertEquals(3, shown.last().generateStatus)
        // The task's first value is the id of the template picked.
        assertEquals(PPTDataManager.selectedTemplate!!.template_id, PPTDataManager.taskPair!!.first)

        // PPTX: the service's file for this outline, downloaded and saved to Documents.
        val pptx = File(context.filesDir, "slides.pptx")
        export(activity, 0, pptx, 1)
        // The export is done once the file has bytes and the export state is back to INIT.
        idleUntil { pptx.length() > 0 && PPTExportUtil.getState().value?.status == PPTExportUtil.PPTExportStatus.INIT }
        val texts = ZipFile(pptx).use { zip ->
            zip.entries().toList().filter { it.name.startsWith("ppt/slides/slide") }
                .joinToString { zip.getInputStream(it).reader().readText() }
        }
        // Every outline heading, stripped of its '#' marks and spaces, must appear in some slide
        // XML.
        assertTrue(texts, outline.lines().filter { it.startsWith("#") }.all { texts.contains(it.trimStart('#', ' ')) })

        // PDF: the app asks the page for the file, the page answers in base64 parts.
        val pdf = File(context.filesDir, "slides.pdf")
        export(activity, 1, pdf, 2)
        idleUntil { shadowOf(webView(generate)).lastEvaluatedJavascript?.contains("exportFile") == true }
        // The PDF file name comes from the JavaScript the app last evaluated, and every part
        // echoes it back.
        val name = Regex("\"filename\":\"([^\"]+\\.pdf)\"").find(shadowOf(webView(generate)).lastEvaluatedJavascript)!!.groupValues[1]
        val url = "data:application/pdf;base64," + Base64.getEncoder().encodeToString("%PDF-1.4\n%%EOF\n".toByteArray())
        // Parts sent: an empty status-0 part, the data URL in two status-1 parts split at 20
        // characters, and an empty status-2 part.
        listOf("" to 0, url.take(20) to 1, url.drop(20) to 1, "" to 2).forEach { (part, status) ->
            pageReady(generate, "sendBase64File", """{"status":$status,"data":"$part","filename":"$name","filetype":"pdf"}""")
        }
        idleUntil { pdf.length() > 0 }
        // The saved file holds the decoded bytes, without the data: prefix or base64.
        assertEquals("%PDF-1.4\n%%EOF\n", pdf.readText())
    }
}
