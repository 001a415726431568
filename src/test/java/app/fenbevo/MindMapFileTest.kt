package app.fenbevo

import java.io.File
import java.util.zip.ZipFile
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The mind-map file writer: the Markdown tree reaches content.json, and the parser keeps the tree
 * when a bullet climbs back beside the root.
 */
@RunWith(RobolectricTestRunner::class)
class MindMapFileTest {

    @Test
    fun parser_bulletBesideRoot_keepsTheRestOfTheTree() {
        val root = MindMapParser.parseMindNodes("# R\n  - a\n- b\n- c", true)!!
        assertEquals(listOf("a", "b", "c"), root.children.map { it.name })
    }

    @Test
    fun parser_sectionAfterABulletUnderTheTitle_staysUnderTheTitle() {
        val root = MindMapParser.parseMindNodes("# T\n- a\n## S\n- s", true)!!
        assertEquals(listOf("a", "S"), root.children.map { it.name })
        assertEquals(listOf("s"), root.children[1].children.map { it.name })
    }

    @Test
    fun export_writesZipWhoseContentJsonHoldsTheNodes() {
        val context = RuntimeEnvironment.getApplication()
        val out = File(context.filesDir, "Cats.xmind")
        var result: Pair<Boolean, String>? = null
        FenbeVoExporter.export(context, out.path, "# Cats\n## Sleep\n- a lot\n## Purr", 0) { ok, msg -> result = ok to msg }
        assertEquals(true to out.path, result)
        ZipFile(out).use { zip ->
            val names = zip.entries().toList().map { it.name }.sorted()
            assertEquals(listOf("content.json", "content.xml", "manifest.json", "metadata.json"), names)
            val manifest = String(zip.getInputStream(zip.getEntry("manifest.json")).readBytes())
            assertFalse(manifest.contains("thumbnail"))
            val sheet = JSONArray(String(zip.getInputStream(zip.getEntry("content.json")).readBytes())).getJSONObject(0)
            assertEquals("Cats", sheet.getString("title"))
            val root = sheet.getJSONObject("rootTopic")
            fun titles(o: JSONObject) = o.getJSONObject("children").getJSONArray("attached").let { a -> (0 until a.length()).map { a.getJSONObject(it) } }
            assertEquals("Cats", root.getString("title"))
            assertEquals(listOf("Sleep", "Purr"), titles(root).map { it.getString("title") })
            assertEquals(listOf("a lot"), titles(titles(root)[0]).map { it.getString("title") })
        }
    }
}
