package com.oplus.aiwriter.subkit.excel

import android.accounts.Account
import android.accounts.AccountManager
import android.net.Uri
import android.provider.MediaStore
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.google.gson.Gson
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.runtimeinterface.KitApplication
import com.oplus.aiwriter.subkit.KitHost
import com.oplus.aiwriter.subkit.excel.views.KitPanelExcelOperationBar
import com.oplus.di.api.init.ComponentInit
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The table kit started by name in KitPanelActivity: the page's text becomes a table from the
 * stand-in AI service (rewrite type 3), insert hands the page's table to the calling app, and the
 * Excel file the page renders is saved to Documents.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ExcelKitTest {
    private val context = RuntimeEnvironment.getApplication()
    /** The runtime holds the calling app's context; the kit keeps only a weak reference. */
    private var host: KitHost? = null

    /** The panel's page calls the app, as the bundled page does. */
    private fun fromPage(fragment: Fragment, ins: String, data: String, extra: String?) {
        val webView = fragment.requireView().findViewById<WebView>(
            context.resources.getIdentifier("kit_webview", "id", context.packageName)
        )
        val bridge = shadowOf(webView).getJavascriptInterface("DallaTorNative")
        bridge.javaClass.getMethod("postMessage", String::class.java, String::class.java, String::class.java)
            .apply { isAccessible = true }.invoke(bridge, ins, data, extra)
    }

    @Test
    fun pageText_becomesATable_insertHandsItToTheApp_andTheExcelExportWritesAFile() {
        AppContextProvider.initAppContext(context)
        shadowOf(AccountManager.get(context)).addAccount(Account("user", "com.example"))
        KitHost.online(context)
        ComponentInit.loadEntityByGroupAndName("kit_application", "excel", KitApplication::class.java)!!
            .getInstance().onCreate(context, KitHost("com.example.reader", "Apples cost 3 dollars. Pears cost 4 dollars.", "excel").also { host = it })
        val activity = KitHost.openPanel(context, "excel")
        KitHost.waitFor { true }
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<ExcelPanelFragment>().single()
        val viewModel = ViewModelProvider(fragment)[ExcelPanelViewModel::class.java]
        var status = -1
        val table = StringBuilder()
        viewModel.markDownLiveData.observeForever {
            status = it?.generateStatus ?: status
            if (status == 1) table.append(it.content)
        }
        fromPage(fragment, "onWebReady", "{}", null)
        KitHost.waitFor { status == 3 }
        assertEquals(3, status)
        assertTrue(table.toString(), table.contains("|") && table.contains("Apples") && table.contains("4 dollars"))

        // The page answers the insert button's content request with its table.
        val page = Gson().toJson(mapOf("contentMarkdown" to table.toString(), "contentHTML" to "<table></table>"))
        fromPage(fragment, "getPageContent", page, "clickInsert")
        KitHost.waitFor { true }
        val inserted = host!!.calls.filter { it.startsWith("insertText:") }
        assertEquals(1, inserted.size)
        assertTrue(inserted.single().contains("Pears"))

        // Export menu, Excel: the page renders the workbook and streams it back as base64 chunks.
        val saved = ByteArrayOutputStream()
        shadowOf(context.contentResolver).registerOutputStream(Uri.parse("content://media/external_primary/file/1"), saved)
        fun View.bar(): KitPanelExcelOperationBar? = this as? KitPanelExcelOperationBar
            ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).bar() } }
        fragment.requireView().bar()!!.rightButton.performClick()
        (shadowOf(context).latestPopupWindow as COUIPopupListWindow).listView.performItemClick(null, 0, 0)
        val workbook = table.toString().toByteArray()
        listOf(0 to "", 1 to "data:application/octet-stream;base64," + Base64.encodeToString(workbook, Base64.NO_WRAP), 2 to "").forEach { (s, d) ->
            fromPage(fragment, "sendBase64File", Gson().toJson(mapOf("data" to d, "filename" to "Prices.xlsx", "filetype" to "excel",
                "index" to 0, "status" to s, "total" to 1)), null)
        }
        KitHost.waitFor { viewModel.getHasCopyOrExport() }
        assertEquals(table.toString(), saved.toString())
        val values = shadowOf(context.contentResolver).insertStatements.last().contentValues
        assertEquals("Prices.xlsx", values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME))
    }
}
