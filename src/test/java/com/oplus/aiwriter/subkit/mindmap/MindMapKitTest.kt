package com.oplus.aiwriter.subkit.mindmap

import android.accounts.Account
import android.accounts.AccountManager
import android.net.Uri
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.oplus.aiwriter.R
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.runtimeinterface.KitApplication
import com.oplus.aiwriter.subkit.KitHost
import com.oplus.di.api.init.ComponentInit
import java.io.ByteArrayOutputStream
import java.util.zip.ZipInputStream
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * The mind-map kit started by name: its application takes the calling page, its group's panel opens
 * in KitPanelActivity, and the page's text comes back from the stand-in summary service as a map.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MindMapKitTest {
    private val context = RuntimeEnvironment.getApplication()
    /** The runtime holds the calling app's context; the kit keeps only a weak reference. */
    private var host: KitHost? = null

    /**
     * Returns the panel's one MindMapFragment; single() fails if it holds none or several.
     */
    private fun start(text: String): MindMapFragment {
        AppContextProvider.initAppContext(context)
        shadowOf(AccountManager.get(context)).addAccount(Account("user", "com.example"))
        KitHost.online(context)
        ComponentInit.loadEntityByGroupAndName("kit_application", "mindMap", KitApplication::class.java)!!
            .getInstance().onCreate(context, KitHost("com.example.reader", text, "mindMap").also { host = it })
        val activity = KitHost.openPanel(context, "mindMap")
        return activity.supportFragmentManager.fragments.filterIsInstance<MindMapFragment>().single()
    }

    @Test
    fun pageText_becomesTheMap_aNodeTapTracesBack_andTheMapFileHoldsTheNodes() {
        val fragment = start(
            "Solar panels turn sunlight into electric power for homes. Batteries store the power for the night. " +
                "Prices of panels fell fast in ten years."
        )
        KitHost.waitFor { fragment.getViewModel()?.isFinished == true && fragment.mindMapManager?.getAllNodes()?.isNotEmpty() == true }
        // Each node entry is a string sequence; only its last element, the node text, is compared.
        val nodes = fragment.mindMapManager!!.getAllNodes()!!.map { it.last() }
        assertTrue(nodes.toString(), nodes.containsAll(listOf(
            "Batteries store the power for the night.", "Prices of panels fell fast in ten years."
        )))

        val leaf = fragment.mindMapManager!!.getAllNodes()!!.first { it.last() == "Prices of panels fell fast in ten years." }
        MindMapFragmentMindEventCallback(fragment).onNodeClick(leaf, 0)
        // The tap hands the whole entry, not just its text, to the host as the "mind_map_node"
        // array.
        assertEquals(leaf.toList(), host!!.bundles["getDallaTorTraceNode"]!!.getStringArray("mind_map_node")!!.toList())

        // Export as mind-map file (menu entry 0): a zip copied to Documents whose sheet JSON holds the nodes.
        val saved = ByteArrayOutputStream()
        // The first file this test saves to Documents gets row 1 under this uri; its bytes go to
        // saved.
        shadowOf(context.contentResolver).registerOutputStream(Uri.parse("content://media/external_primary/file/1"), saved)
        // exportByType suspends, so it runs on the fragment's lifecycle scope.
        fragment.lifecycleScope.launch { fragment.exportByType(0) }
        KitHost.waitFor { fragment.getViewModel()?.getHasCopyOrExport() == true }
        val zip = ZipInputStream(saved.toByteArray().inputStream())
        // Skips entries up to content.json, leaving the stream at that entry's data; first()
        // throws if there is none.
        generateSequence { zip.nextEntry }.first { it.name == "content.json" }
        val json = zip.readBytes().decodeToString()
        // Every node's text must appear as a JSON "title" value.
        assertTrue(json, nodes.all { json.contains("\"title\":\"$it\"") })
    }

    @Test
    fun shortPage_isRefusedWithoutARequest() {
        val fragment = start("Too short to map.")
        KitHost.waitFor { fragment.getViewModel()?.panelLiveData?.value != null }
        // -1000031 is the panel's first value for this refusal; the empty page below gets the
        // same.
        assertEquals(-1000031, fragment.getViewModel()!!.panelLiveData.value!!.first)
        assertTrue(fragment.getViewModel()!!.getGeneratedText().isEmpty())
    }

    @Test
    fun emptyPage_isRefusedWithoutARequest() {
        // No page text is given, so the calling page is empty.
        val activity = KitHost.startKit(context, "mindMap", "com.example.reader", "com.example.reader.EditorActivity")
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<MindMapFragment>().single()
        KitHost.waitFor { ShadowToast.getLatestToast() != null }
        assertEquals(-1000031, fragment.getViewModel()!!.panelLiveData.value!!.first)
        // The toast has a custom view, so its text is read from R.id.toast_content.
        assertEquals("Too few words", ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toast_content)?.text?.toString())
    }
}
