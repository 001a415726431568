package com.oplus.aiwriter.framework.render.core

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Application
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import android.provider.OpenableColumns
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.google.gson.Gson
import com.oplus.aiwriter.R
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.framework.render.core.ooxml.HtmlDocxConvertor
import com.oplus.aiwriter.framework.render.entity.ExportNoteData
import com.oplus.aiwriter.framework.render.entity.WVExtraNoteData
import com.oplus.aiwriter.framework.render.utils.AIWriterFileProvider
import com.oplus.aiwriter.framework.render.utils.FileUriGranter
import com.oplus.aiwriter.runtime.KitFactory
import com.oplus.aiwriter.subkit.KitHost
import com.oplus.aiwriter.subkit.typesetting.TypeSettingPanelFragment
import com.oplus.aiwriter.subkit.typesetting.TypeSettingViewModel
import com.oplus.aiwriter.utils.MarkdownUtils
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.ZipInputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast

/**
 * The Word export: HTML of a result through HtmlDocumentParser and HtmlDocxConvertor into the
 * document XML, shared through the app's file provider; and a kit's export menu driving it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HtmlDocxExportTest {
    /** The runtime holds the calling app's context; the kit keeps only a weak reference. */
    private var host: KitHost? = null

    /** FileProvider keeps each authority's roots for the process, while each test has its own data dir. */
    @Before
    fun forgetProviderRoots() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    }

    private fun note(html: String?) = ExportNoteData(
        title = null,
        localId = "doc_1",
        updateTime = 0L,
        wvExtraData = WVExtraNoteData(
            htmlContent = html,
            attachmentRootPath = "",
            captureData = emptyMap(),
            combinedCardData = emptyMap()
        )
    )

    @Test
    fun htmlResult_becomesDocumentXml_sharedThroughProvider() {
        val html = "<h1>Plan</h1><p>Tom &amp; Jerry <b>bold</b></p><ol><li>first</li><li>second</li></ol>"
        val document = HtmlDocumentParser.parse(note(html))!!
        val xml = HtmlDocxConvertor.convertHtml(document).toString()

        assertTrue(xml, xml.startsWith("<w:document"))
        // <h1> becomes a paragraph with style 2; text is escaped once.
        assertTrue(xml, xml.contains("<w:pStyle w:val=\"2\"/>"))
        assertTrue(xml, xml.contains(">Plan</w:t>"))
        assertTrue(xml, xml.contains(">Tom &amp; Jerry </w:t>"))
        assertTrue(xml, xml.contains("<w:b w:val=\"true\"/>"))
        assertTrue(xml, xml.contains(">first</w:t>") && xml.contains(">second</w:t>"))

        val context = ApplicationProvider.getApplicationContext<Application>()
        val xmlFile = File(context.cacheDir, "temp_plan.tmp.xml").apply { writeText(xml) }
        val uri = FileUriGranter.getSharedUri(context, xmlFile.path, AIWriterFileProvider.getAuthority())
        assertEquals(AIWriterFileProvider.getAuthority(), uri.authority)
        // The registered provider maps the URI back to the file.
        context.contentResolver.query(uri, null, null, null, null)!!.use {
            assertTrue(it.moveToFirst())
            assertEquals(xmlFile.name, it.getString(it.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)))
            assertEquals(xmlFile.length(), it.getLong(it.getColumnIndexOrThrow(OpenableColumns.SIZE)))
        }
    }

    /** A heading whose text has several styled runs stays one paragraph. */
    @Test
    fun headingWithStyledRuns_staysOneParagraph() {
        val xml = HtmlDocxConvertor.convertHtml(HtmlDocumentParser.parse(note("<h2>Plan <b>now</b></h2>"))!!).toString()
        assertTrue(xml, xml.contains(">Plan </w:t>") && xml.contains(">now</w:t>"))
        val between = xml.substringAfter(">Plan </w:t>").substringBefore(">now</w:t>")
        assertFalse(xml, between.contains("<w:p>") || between.contains("</w:p>"))
    }

    /** A nested list of the same kind inside a list item keeps its items apart, one level deeper. */
    @Test
    fun nestedListOfSameKind_keepsItsFirstItemInOwnParagraphOneLevelDeeper() {
        val html = "<ol><li>first<ol><li>inner</li></ol></li><li>second</li></ol>"
        val xml = HtmlDocxConvertor.convertHtml(HtmlDocumentParser.parse(note(html))!!).toString()
        // "inner" is numbered at level 1 under "first", in a paragraph of its own; "second" goes on at level 0.
        fun levelOf(text: String) = Regex("<w:numberData w:level=\"(\\d+)\">(?:(?!</w:numberData>).)*>$text</w:t>").find(xml)?.groupValues?.get(1)
        assertEquals(xml, listOf("0", "1", "0"), listOf("first", "inner", "second").map(::levelOf))
        assertEquals(xml, listOf("first", "inner", "second"),
            Regex("<w:p>.*?</w:p>").findAll(xml).map { p -> Regex(">([^<]+)</w:t>").findAll(p.value).joinToString("") { it.groupValues[1] } }.toList())
    }

    @Test
    fun emptyHtml_givesNoDocument() {
        assertNull(HtmlDocumentParser.parse(note("")))
        assertNull(HtmlDocumentParser.parse(note(null)))
    }

    @Test
    fun typesettingResult_exportedFromTheMenu_wordFailsWithoutStorage_thenDocxAndPdfReachDocuments() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        AppContextProvider.initAppContext(context)
        KitHost.online(context)
        shadowOf(AccountManager.get(context)).addAccount(Account("user", "com.example"))
        KitFactory.getKitApplication("typeSetting")!!.onCreate(context,
            KitHost("com.example.chat", "Trip notes\nwe left at nine. the bus was late. we walked. it rained").also { host = it })
        val panel = KitHost.openPanel(context, "typeSetting").supportFragmentManager.fragments
            .filterIsInstance<TypeSettingPanelFragment>().single()
        val vm = ViewModelProvider(panel)[TypeSettingViewModel::class.java]
        val page = shadowOf(panel.webView).getJavascriptInterface("DallaTorNative")
        fun fromPage(ins: String, data: String, extra: String?) = page.javaClass
            .getMethod("postMessage", String::class.java, String::class.java, String::class.java)
            .apply { isAccessible = true }.invoke(page, ins, data, extra)
        fromPage("onWebReady", "{}", null)
        KitHost.waitFor { vm.caches?.getCurrentValue() != null }
        val markdown = vm.caches?.getCurrentValue() ?: error("no result: ${vm.generateStateFlow.value}")
        // A menu entry (Word, PDF, note) asks the page to export; the page answers with its content.
        fun export(position: Int, type: String) {
            panel.onExportIconClick()
            (shadowOf(context).latestPopupWindow as COUIPopupListWindow).listView.performItemClick(null, position, 0)
            val content = mapOf("contentMarkdown" to markdown, "contentHTML" to MarkdownUtils.markdownToHtml(markdown),
                "finishHTML" to "", "finishMarkdown" to markdown)
            fromPage("exportFile", Gson().toJson(mapOf("type" to type, "content" to content)), type)
        }
        fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toast_content)?.text?.toString()

        // No free storage: the document export fails (code 3) and the panel says so.
        export(0, "WORD")
        KitHost.waitFor { toast() != null }
        assertEquals(context.getString(R.string.export_failed), toast())
        assertFalse(vm.getHasCopyOrExport())

        ShadowStatFs.registerStats(context.filesDir, 1000, 1000, 1000)
        val docx = ByteArrayOutputStream()
        shadowOf(context.contentResolver).registerOutputStream(Uri.parse("content://media/external/file/1"), docx)
        export(0, "WORD")
        KitHost.waitFor { vm.getHasCopyOrExport() }
        val zip = ZipInputStream(docx.toByteArray().inputStream())
        generateSequence { zip.nextEntry }.first { it.name == "word/document.xml" }
        val document = zip.readBytes().decodeToString()
        // The heading keeps its level (## gives a 14 pt run), the paragraphs their text.
        assertTrue(document, Regex("<w:sz w:val=\"28\"/></w:rPr><w:t[^>]*>Trip notes</w:t>").containsMatchIn(document))
        assertTrue(document, document.contains(">We left at nine. The bus was late. We walked.</w:t>"))

        // With an AI plugin of 1047 or newer the AI service renders the PDF, downloaded to Documents.
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.oplus.aiunit"
            longVersionCode = 1047
            applicationInfo = ApplicationInfo().apply { packageName = "com.oplus.aiunit" }
        })
        val pdf = ByteArrayOutputStream()
        shadowOf(context.contentResolver).registerOutputStream(Uri.parse("content://media/external_primary/file/2"), pdf)
        export(1, "PDF")
        KitHost.waitFor { pdf.size() > 0 }
        val pdfText = pdf.toString(Charsets.ISO_8859_1.name())
        assertTrue(pdfText, pdfText.startsWith("%PDF") && pdfText.contains("(Trip notes) Tj"))
    }
}
