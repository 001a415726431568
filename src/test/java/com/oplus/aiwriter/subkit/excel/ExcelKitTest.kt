package com.oplus.aiwriter.subkit.excel

import android.content.ClipboardManager
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.MediaStore
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.garberex.appcompat.snackbar.COUISnackBar
import com.google.gson.Gson
import com.oplus.aiwriter.common.resources.R
import com.oplus.aiwriter.framework.render.entity.CopyContent
import com.oplus.aiwriter.subkit.KitHost
import com.oplus.aiwriter.subkit.excel.views.KitPanelExcelOperationBar
import java.io.ByteArrayOutputStream
import java.time.Duration
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The table kit started by name through the kit service: the page's text becomes one table from
 * the stand-in AI service (rewrite type 3), the Excel and image files the page renders are saved
 * with the exported-to tip, and insert hands the page's table on (to the clipboard, as the calling
 * app takes none here).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, shadows = [KitHost.Page::class])
class ExcelKitTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Keyed by URI in the order each stream is opened. mutableMapOf keeps that order for the
     * comparison at the end.
     */
    private val saved = mutableMapOf<String, ByteArrayOutputStream>()

    /**
     * Never fails on timeout: it returns after 10 s and leaves the failing to the asserts that
     * follow.
     */
    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /**
     * Text of the first COUISnackBar found depth-first, or null.
     */
    private fun View.snackBar(): String? = (this as? COUISnackBar)?.contentText
        ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).snackBar() } }

    private fun View.bar(): KitPanelExcelOperationBar? = this as? KitPanelExcelOperationBar
        ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).bar() } }

    /**
     * Picks entry [position] of the export menu and answers as the bundled page does: the file the
     * app asks for, of type [type], as sendBase64File parts holding [bytes]. Returns its name.
     */
    private fun export(panel: ExcelPanelFragment, position: Int, type: String, bytes: ByteArray): String {
        // A second on, so the click throttle lets the click through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        panel.requireView().bar()!!.rightButton.performClick()
        (shadowOf(context).latestPopupWindow as COUIPopupListWindow).listView.performItemClick(null, position, 0)
        // Runs the menu click so the export request reaches the page's script.
        shadowOf(Looper.getMainLooper()).idle()
        val request = shadowOf(panel.webView).lastEvaluatedJavascript
        // The file name comes from the request whose filetype matches. Fails here if none matches.
        val name = Regex("\"filename\":\"([^\"]+)\",\"filetype\":\"$type\"").find(request)!!.groupValues[1]
        val url = "data:;base64," + Base64.encodeToString(bytes, Base64.NO_WRAP)
        // Three parts: status 0 and 2 carry empty data, status 1 the whole file as part 0 of 1.
        listOf(0 to "", 1 to url, 2 to "").forEach { (status, data) ->
            KitHost.webPage(panel, "sendBase64File", Gson().toJson(mapOf("status" to status, "data" to data,
                "filename" to name, "filetype" to type, "index" to 0, "total" to 1)))
        }
        return name
    }

    @Test
    fun kitStart_generatesOneTable_excelAndImageExportsAreSaved_insertHandsTheTableOn() {
        val text = Bundle().apply { putString("text", "City, Population, Country\nTokyo, 37400068, Japan\nDelhi, 28514000, India") }
        val activity = KitHost.startKit(context, "excel", bundle = text)
        val panel = activity.supportFragmentManager.fragments.filterIsInstance<ExcelPanelFragment>().single()
        val vm = ViewModelProvider(panel)[ExcelPanelViewModel::class.java]
        val statuses = mutableListOf<Int>()
        // observeForever records every status, including ones set before any lifecycle owner
        // resumes.
        vm.markDownLiveData.observeForever { statuses += it.generateStatus }
        KitHost.webPage(panel, "onWebReady")
        // Waits for status 3. The count of 0s below shows that only one generation ran.
        waitFor { 3 in statuses }
        shadowOf(Looper.getMainLooper()).idle()
        // One generation, and the page shows the AI service's table once.
        val table = vm.caches!!.getCurrentValue()!!
        assertEquals(statuses.toString(), 1, statuses.count { it == 0 })
        assertEquals(table, KitHost.page(panel).shown())
        // Tokyo appears once, so the table is not shown twice.
        assertTrue(table, table.contains("| Tokyo") && table.indexOf("Tokyo") == table.lastIndexOf("Tokyo"))

        // Excel to Documents, image to Pictures, each with its exported-to tip.
        val resolver = shadowOf(context.contentResolver)
        // Output streams for ids 1 to 9 in both collections, as the ids the inserts get are not
        // known. Each open records its stream.
        for (base in listOf("content://media/external_primary/file/", "content://media/external/images/media/")) for (n in 1..9) {
            resolver.registerOutputStreamSupplier(Uri.parse("$base$n")) { ByteArrayOutputStream().also { saved["$base$n"] = it } }
        }
        // Arbitrary bytes; they must come back unchanged at the end.
        val workbook = byteArrayOf(0x50, 0x4b, 3, 4, 20)
        val xlsx = export(panel, 0, "excel", workbook)
        waitFor { activity.window.decorView.snackBar() != null }
        assertEquals(context.getString(R.string.kit_export_to_documents), activity.window.decorView.snackBar())
        val png = byteArrayOf(0x89.toByte(), 0x50, 0x4e, 0x47)
        val image = export(panel, 2, "img", png)
        // Waits for the image tip itself, as the Excel tip may still be on screen.
        waitFor { activity.window.decorView.snackBar() == context.getString(R.string.kit_exported_to_pic) }
        assertEquals(context.getString(R.string.kit_exported_to_pic), activity.window.decorView.snackBar())
        // The two exports are the last two inserts, Excel first.
        val inserts = resolver.insertStatements.takeLast(2).map { it.contentValues }
        assertEquals(listOf(xlsx to "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", image to "image/png"),
            inserts.map { it.getAsString(MediaStore.MediaColumns.DISPLAY_NAME) to it.getAsString(MediaStore.MediaColumns.MIME_TYPE) })
        assertTrue(xlsx, xlsx.endsWith(".xlsx") && image.endsWith(".png"))
        // Both files were written as sent, in export order.
        assertEquals(listOf(workbook.toList(), png.toList()), saved.values.map { it.toByteArray().toList() })

        // Insert asks the page for its table; the note app behind it takes nothing here, so it is copied.
        val shown = KitHost.page(panel).shown()
        // Replies with the shown markdown and an empty HTML table, the table the kit then hands
        // on.
        KitHost.webPage(panel, "getPageContent", Gson().toJson(CopyContent(shown, "<table></table>", "", shown)), "clickInsert")
        val clipboard = context.getSystemService(ClipboardManager::class.java)
        // Times out without failing; the assert below reports a missing clip.
        waitFor { clipboard.primaryClip != null }
        assertTrue(clipboard.primaryClip!!.getItemAt(0).text.toString().contains("Tokyo"))
    }
}
