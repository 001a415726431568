// Part of the in-process stand-in of the device AI service (UnitService): the files it makes
// (.docx, .pptx, .pdf, .png thumbnails) and a tiny HTTP server on loopback that serves them, as the
// real service hands back download URLs.
package com.oplus.aiunit.core.service

import android.content.Context
import android.net.Uri
import org.w3c.dom.Element
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.InputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.ConcurrentHashMap
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.xml.parsers.DocumentBuilderFactory

internal object StandInFiles {
    private const val W = "xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\""
    private const val A = "xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\""
    private const val P = "xmlns:p=\"http://schemas.openxmlformats.org/presentationml/2006/main\""
    private const val R = "xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\""
    private const val REL = "http://schemas.openxmlformats.org/officeDocument/2006/relationships"
    private const val PKG = "http://schemas.openxmlformats.org/package/2006/relationships"
    private const val CT = "application/vnd.openxmlformats-officedocument"

    private val files = ConcurrentHashMap<String, Pair<ByteArray, String>>()
    private val server: ServerSocket by lazy {
        ServerSocket(0, 16, InetAddress.getLoopbackAddress()).also { s ->
            Thread({ while (true) runCatching { s.accept().use { serve(it.getInputStream(), it.getOutputStream()) } } }, "UnitService-http")
                .apply { isDaemon = true }.start()
        }
    }

    /** Publishes bytes under a path and gives their loopback URL. */
    fun publish(path: String, bytes: ByteArray, mime: String): String {
        files[path] = bytes to mime
        return "http://127.0.0.1:${server.localPort}/$path"
    }

    /** URL of a solid-colour thumbnail (generated when fetched). */
    fun thumbUrl(color: String, index: Int): String = "http://127.0.0.1:${server.localPort}/thumb/$color/$index.png"

    private fun serve(input: InputStream, output: java.io.OutputStream) {
        val path = input.bufferedReader().readLine()?.split(" ")?.getOrNull(1)?.trimStart('/')?.substringBefore('?') ?: return
        val file = files[path] ?: Regex("thumb/([0-9A-Fa-f]{6})/\\d+\\.png").matchEntire(path)?.let {
            png(it.groupValues[1].toInt(16), 160, 90) to "image/png"
        }
        val head = if (file == null) "HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n"
        // Readable from any page (CORS), as the slide pictures the PPT page draws into its PDF are.
        else "HTTP/1.1 200 OK\r\nContent-Type: ${file.second}\r\nContent-Length: ${file.first.size}\r\nAccess-Control-Allow-Origin: *\r\n"
        output.write("${head}Connection: close\r\n\r\n".toByteArray())
        file?.let { output.write(it.first) }
        output.flush()
    }

    fun zip(entries: List<Pair<String, String>>): ByteArray = ByteArrayOutputStream().also { bytes ->
        ZipOutputStream(bytes).use { z -> entries.forEach { (name, text) -> z.putNextEntry(ZipEntry(name)); z.write(text.toByteArray()); z.closeEntry() } }
    }.toByteArray()

    private fun esc(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")

    /** A .docx whose paragraphs are (heading level or 0, runs of (text, bold, italic, underline)). */
    fun docx(paragraphs: List<Pair<Int, List<Run>>>): ByteArray {
        val body = paragraphs.joinToString("") { (level, runs) ->
            "<w:p>" + runs.joinToString("") { r ->
                val size = if (level > 0) "<w:sz w:val=\"${36 - level * 4}\"/>" else ""
                val props = (if (r.bold || level > 0) "<w:b/>" else "") + (if (r.italic) "<w:i/>" else "") +
                    (if (r.underline) "<w:u w:val=\"single\"/>" else "") + size
                "<w:r><w:rPr>$props</w:rPr><w:t xml:space=\"preserve\">${esc(r.text)}</w:t></w:r>"
            } + "</w:p>"
        }
        return zip(listOf(
            "[Content_Types].xml" to "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\"><Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/><Default Extension=\"xml\" ContentType=\"application/xml\"/><Override PartName=\"/word/document.xml\" ContentType=\"$CT.wordprocessingml.document.main+xml\"/></Types>",
            "_rels/.rels" to "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Relationships xmlns=\"$PKG\"><Relationship Id=\"rId1\" Type=\"$REL/officeDocument\" Target=\"word/document.xml\"/></Relationships>",
            "word/document.xml" to "<?xml version=\"1.0\" encoding=\"UTF-8\"?><w:document $W><w:body>$body</w:body></w:document>"
        ))
    }

    class Run(val text: String, val bold: Boolean = false, val italic: Boolean = false, val underline: Boolean = false)

    /** Markdown lines to docx paragraphs: "#" headings keep their level, list marks are kept as text. */
    fun markdownDocx(markdown: String): ByteArray = docx(markdown.lines().filter { it.isNotBlank() }.map { line ->
        val level = line.takeWhile { it == '#' }.length
        level to listOf(Run(line.drop(level).trim().replace("**", "")))
    })

    /** The note export plugin: the converter's intermediate XML (w:p / w:r / w:t, w:pStyle = heading + 1) to a real .docx. */
    fun exportDocx(context: Context, xmlUri: String?, targetUri: String?): Int {
        if (xmlUri.isNullOrEmpty() || targetUri.isNullOrEmpty()) return -1
        val doc = open(context, xmlUri).use { DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(it) }
        val ps = doc.getElementsByTagName("w:p")
        val paragraphs = (0 until ps.length).map { i ->
            val p = ps.item(i) as Element
            val style = (p.getElementsByTagName("w:pStyle").item(0) as? Element)?.getAttribute("w:val")?.toIntOrNull()
            val rs = p.getElementsByTagName("w:r")
            (if (style != null && style >= 2) style - 1 else 0) to (0 until rs.length).map { j ->
                val r = rs.item(j) as Element
                fun has(tag: String) = r.getElementsByTagName(tag).length > 0
                Run(r.getElementsByTagName("w:t").let { t -> (0 until t.length).joinToString("") { t.item(it).textContent } },
                    has("w:b"), has("w:i"), has("w:u"))
            }
        }
        val target = Uri.parse(targetUri)
        val out = if (target.scheme == "content") context.contentResolver.openOutputStream(target) else java.io.FileOutputStream(target.path ?: targetUri)
        out?.use { it.write(docx(paragraphs)) } ?: return -1
        return 0
    }

    private fun open(context: Context, uri: String): InputStream {
        val u = Uri.parse(uri)
        return if (u.scheme == "content") context.contentResolver.openInputStream(u)!! else java.io.FileInputStream(u.path ?: uri)
    }

    /** A .pptx: one slide per (title, bullets), on a background of the template colour. */
    fun pptx(slides: List<Pair<String, List<String>>>, color: String): ByteArray {
        fun sp(id: Int, y: Int, h: Int, size: Int, lines: List<String>) =
            "<p:sp><p:nvSpPr><p:cNvPr id=\"$id\" name=\"t$id\"/><p:cNvSpPr txBox=\"1\"/><p:nvPr/></p:nvSpPr><p:spPr><a:xfrm><a:off x=\"457200\" y=\"$y\"/><a:ext cx=\"8229600\" cy=\"$h\"/></a:xfrm><a:prstGeom prst=\"rect\"><a:avLst/></a:prstGeom></p:spPr><p:txBody><a:bodyPr/><a:lstStyle/>" +
                lines.joinToString("") { "<a:p><a:r><a:rPr lang=\"en-US\" sz=\"$size\"><a:solidFill><a:srgbClr val=\"FFFFFF\"/></a:solidFill></a:rPr><a:t>${esc(it)}</a:t></a:r></a:p>" } + "</p:txBody></p:sp>"
        val tree = "<p:nvGrpSpPr><p:cNvPr id=\"1\" name=\"\"/><p:cNvGrpSpPr/><p:nvPr/></p:nvGrpSpPr><p:grpSpPr/>"
        val entries = mutableListOf(
            "[Content_Types].xml" to "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\"><Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/><Default Extension=\"xml\" ContentType=\"application/xml\"/><Override PartName=\"/ppt/presentation.xml\" ContentType=\"$CT.presentationml.presentation.main+xml\"/><Override PartName=\"/ppt/slideMasters/slideMaster1.xml\" ContentType=\"$CT.presentationml.slideMaster+xml\"/><Override PartName=\"/ppt/slideLayouts/slideLayout1.xml\" ContentType=\"$CT.presentationml.slideLayout+xml\"/><Override PartName=\"/ppt/theme/theme1.xml\" ContentType=\"$CT.theme+xml\"/>" +
                slides.indices.joinToString("") { "<Override PartName=\"/ppt/slides/slide${it + 1}.xml\" ContentType=\"$CT.presentationml.slide+xml\"/>" } + "</Types>",
            "_rels/.rels" to "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Relationships xmlns=\"$PKG\"><Relationship Id=\"rId1\" Type=\"$REL/officeDocument\" Target=\"ppt/presentation.xml\"/></Relationships>",
            "ppt/presentation.xml" to "<?xml version=\"1.0\" encoding=\"UTF-8\"?><p:presentation $A $R $P><p:sldMasterIdLst><p:sldMasterId id=\"2147483648\" r:id=\"rId1\"/></p:sldMasterIdLst><p:sldIdLst>" +
                slides.indices.joinToString("") { "<p:sldId id=\"${256 + it}\" r:id=\"rId${it + 3}\"/>" } + "</p:sldIdLst><p:sldSz cx=\"9144000\" cy=\"5143500\"/><p:notesSz cx=\"6858000\" cy=\"9144000\"/></p:presentation>",
            "ppt/_rels/presentation.xml.rels" to "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Relationships xmlns=\"$PKG\"><Relationship Id=\"rId1\" Type=\"$REL/slideMaster\" Target=\"slideMasters/slideMaster1.xml\"/><Relationship Id=\"rId2\" Type=\"$REL/theme\" Target=\"theme/theme1.xml\"/>" +
                slides.indices.joinToString("") { "<Relationship Id=\"rId${it + 3}\" Type=\"$REL/slide\" Target=\"slides/slide${it + 1}.xml\"/>" } + "</Relationships>",
            "ppt/slideMasters/slideMaster1.xml" to "<?xml version=\"1.0\" encoding=\"UTF-8\"?><p:sldMaster $A $R $P><p:cSld><p:spTree>$tree</p:spTree></p:cSld><p:clrMap bg1=\"lt1\" tx1=\"dk1\" bg2=\"lt2\" tx2=\"dk2\" accent1=\"accent1\" accent2=\"accent2\" accent3=\"accent3\" accent4=\"accent4\" accent5=\"accent5\" accent6=\"accent6\" hlink=\"hlink\" folHlink=\"folHlink\"/><p:sldLayoutIdLst><p:sldLayoutId id=\"2147483649\" r:id=\"rId1\"/></p:sldLayoutIdLst></p:sldMaster>",
            "ppt/slideMasters/_rels/slideMaster1.xml.rels" to "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Relationships xmlns=\"$PKG\"><Relationship Id=\"rId1\" Type=\"$REL/slideLayout\" Target=\"../slideLayouts/slideLayout1.xml\"/><Relationship Id=\"rId2\" Type=\"$REL/theme\" Target=\"../theme/theme1.xml\"/></Relationships>",
            "ppt/slideLayouts/slideLayout1.xml" to "<?xml version=\"1.0\" encoding=\"UTF-8\"?><p:sldLayout $A $R $P type=\"blank\"><p:cSld name=\"Blank\"><p:spTree>$tree</p:spTree></p:cSld></p:sldLayout>",
            "ppt/slideLayouts/_rels/slideLayout1.xml.rels" to "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Relationships xmlns=\"$PKG\"><Relationship Id=\"rId1\" Type=\"$REL/slideMaster\" Target=\"../slideMasters/slideMaster1.xml\"/></Relationships>",
            "ppt/theme/theme1.xml" to "<?xml version=\"1.0\" encoding=\"UTF-8\"?><a:theme $A name=\"StandIn\"><a:themeElements><a:clrScheme name=\"StandIn\">" +
                listOf("dk1" to "000000", "lt1" to "FFFFFF", "dk2" to color, "lt2" to "EEEEEE", "accent1" to color, "accent2" to "ED7D31", "accent3" to "A5A5A5", "accent4" to "FFC000", "accent5" to "5B9BD5", "accent6" to "70AD47", "hlink" to "0563C1", "folHlink" to "954F72")
                    .joinToString("") { "<a:${it.first}><a:srgbClr val=\"${it.second}\"/></a:${it.first}>" } +
                "</a:clrScheme><a:fontScheme name=\"StandIn\"><a:majorFont><a:latin typeface=\"Arial\"/><a:ea typeface=\"\"/><a:cs typeface=\"\"/></a:majorFont><a:minorFont><a:latin typeface=\"Arial\"/><a:ea typeface=\"\"/><a:cs typeface=\"\"/></a:minorFont></a:fontScheme><a:fmtScheme name=\"StandIn\"><a:fillStyleLst>" +
                "<a:solidFill><a:schemeClr val=\"phClr\"/></a:solidFill>".repeat(3) + "</a:fillStyleLst><a:lnStyleLst>" + "<a:ln><a:solidFill><a:schemeClr val=\"phClr\"/></a:solidFill></a:ln>".repeat(3) +
                "</a:lnStyleLst><a:effectStyleLst>" + "<a:effectStyle><a:effectLst/></a:effectStyle>".repeat(3) + "</a:effectStyleLst><a:bgFillStyleLst>" +
                "<a:solidFill><a:schemeClr val=\"phClr\"/></a:solidFill>".repeat(3) + "</a:bgFillStyleLst></a:fmtScheme></a:themeElements></a:theme>"
        )
        slides.forEachIndexed { i, (title, bullets) ->
            entries += "ppt/slides/slide${i + 1}.xml" to "<?xml version=\"1.0\" encoding=\"UTF-8\"?><p:sld $A $R $P><p:cSld><p:bg><p:bgPr><a:solidFill><a:srgbClr val=\"$color\"/></a:solidFill><a:effectLst/></p:bgPr></p:bg><p:spTree>$tree" +
                sp(2, 457200, 914400, 3200, listOf(title)) + (if (bullets.isEmpty()) "" else sp(3, 1485900, 3200400, 1800, bullets)) + "</p:spTree></p:cSld></p:sld>"
            entries += "ppt/slides/_rels/slide${i + 1}.xml.rels" to "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Relationships xmlns=\"$PKG\"><Relationship Id=\"rId1\" Type=\"$REL/slideLayout\" Target=\"../slideLayouts/slideLayout1.xml\"/></Relationships>"
        }
        return zip(entries)
    }

    /** A PDF with the text lines, 48 to a page, in Helvetica (characters outside Latin-1 become '?'). */
    fun pdf(lines: List<String>): ByteArray {
        val pages = lines.ifEmpty { listOf("") }.chunked(48)
        val objects = mutableListOf("<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [${pages.indices.joinToString(" ") { "${4 + it * 2} 0 R" }}] /Count ${pages.size} >>",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>")
        pages.forEachIndexed { i, page ->
            val text = page.joinToString(" T* ") { "(" + it.map { c -> if (c.code < 256) c else '?' }.joinToString("")
                .replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)") + ") Tj" }
            val stream = "BT /F1 11 Tf 14 TL 50 800 Td $text ET"
            objects += "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents ${5 + i * 2} 0 R >>"
            objects += "<< /Length ${stream.toByteArray(Charsets.ISO_8859_1).size} >>\nstream\n$stream\nendstream"
        }
        val out = StringBuilder("%PDF-1.4\n")
        val offsets = objects.mapIndexed { i, o -> out.length.also { out.append("${i + 1} 0 obj\n$o\nendobj\n") } }
        val xref = out.length
        out.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { out.append(String.format("%010d 00000 n \n", it)) }
        out.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        return out.toString().toByteArray(Charsets.ISO_8859_1)
    }

    /** A solid-colour PNG. */
    fun png(rgb: Int, width: Int, height: Int): ByteArray {
        val raw = ByteArrayOutputStream()
        repeat(height) { raw.write(0); repeat(width) { raw.write(rgb shr 16 and 255); raw.write(rgb shr 8 and 255); raw.write(rgb and 255) } }
        val out = ByteArrayOutputStream()
        val data = DataOutputStream(out)
        fun chunk(type: String, body: ByteArray) {
            data.writeInt(body.size); data.write(type.toByteArray()); data.write(body)
            data.writeInt(CRC32().apply { update(type.toByteArray()); update(body) }.value.toInt())
        }
        data.write(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10))
        chunk("IHDR", ByteArrayOutputStream().also { DataOutputStream(it).apply { writeInt(width); writeInt(height); write(byteArrayOf(8, 2, 0, 0, 0)) } }.toByteArray())
        chunk("IDAT", ByteArrayOutputStream().also { b -> DeflaterOutputStream(b).use { it.write(raw.toByteArray()) } }.toByteArray())
        chunk("IEND", ByteArray(0))
        return out.toByteArray()
    }
}
