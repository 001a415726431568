package com.oplus.aiwriter.framework.render.core

import android.app.Application
import android.provider.OpenableColumns
import androidx.test.core.app.ApplicationProvider
import com.oplus.aiwriter.framework.render.core.ooxml.HtmlDocxConvertor
import com.oplus.aiwriter.framework.render.entity.ExportNoteData
import com.oplus.aiwriter.framework.render.entity.WVExtraNoteData
import com.oplus.aiwriter.framework.render.utils.AIWriterFileProvider
import com.oplus.aiwriter.framework.render.utils.FileUriGranter
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The Word export's pure part: HTML of a result through HtmlDocumentParser and HtmlDocxConvertor
 * into the document XML, shared through the app's file provider.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HtmlDocxExportTest {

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

    @Test
    fun emptyHtml_givesNoDocument() {
        assertNull(HtmlDocumentParser.parse(note("")))
        assertNull(HtmlDocumentParser.parse(note(null)))
    }
}
