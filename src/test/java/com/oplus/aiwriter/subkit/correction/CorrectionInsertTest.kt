package com.oplus.aiwriter.subkit.correction

import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.common.resources.R
import com.oplus.aiwriter.configmanager.bean.KitRuleInfo
import com.oplus.aiwriter.runtime.KitFactory
import com.oplus.aiwriter.runtimeinterface.KitContext
import com.oplus.aiwriter.runtimeinterface.controls.bean.PageContentBean
import com.oplus.aiwriter.subkit.correction.utils.InsertUtils
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Correction's insert, with the kit started by name: the note app gets the corrected HTML without
 * the <o>/<d> blocks through insertKitData (a refusal puts it on the clipboard with a hint); a
 * third-party app gets the stripped Markdown through insertText.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CorrectionInsertTest {
    private val context = RuntimeEnvironment.getApplication()

    /** The calling app: records what reaches it and refuses insertKitData. */
    private class Host(private val pkg: String) : KitContext {
        val calls = mutableListOf<String>()
        override fun replaceText(content: String, title: String?, oldText: String?, selectBundle: Bundle?, callback: ((Boolean) -> Unit)?) { calls += "replaceText:$content" }
        override fun insertText(content: String, title: String?, oldText: String?, selectBundle: Bundle?, callback: ((Boolean) -> Unit)?) { calls += "insertText:$content" }
        override fun finishSelf(isErrorExit: Boolean, kitName: String?, callback: (() -> Unit)?) = Unit
        override fun switchKit(fromKitName: String, toKitName: String, callPackage: String, callback: ((Boolean) -> Unit)?) = Unit
        override suspend fun getKitRuleInfo(forceKitName: String?): List<KitRuleInfo>? = null
        override fun getCurrentKitName() = "correction"
        override fun getKitId() = pkg
        override fun getComponentName(): ComponentName? = null
        override suspend fun getAppName(context: Context, callPackage: String): String? = null
        override fun getResultArray(): JSONArray? = null
        override fun onError(code: Int, msg: String?) = Unit
        override suspend fun checkEnabled() = true
        override fun invokeMethod(methodName: String, bundle: Bundle): Bundle? {
            calls += "$methodName:${bundle.getString("text")}"
            return Bundle().apply { putBoolean("isSuccess", false) }
        }
        override fun isSupported() = true
        override suspend fun getPageContent(bundle: Bundle?, kitName: String): PageContentBean? = null
    }

    private val page = """{"contentMarkdown":"Good<o>bad</o> day<n>","contentHTML":"<p>Good<d>x</d> day</p>"}"""

    @Test
    fun insert_noteAppGetsCleanHtmlAndARefusalIsCopied_thirdPartyGetsMarkdown() {
        AppContextProvider.initAppContext(context)
        val note = Host("com.coloros.note")
        KitFactory.getKitApplication("correction")!!.onCreate(context, note)
        var closed = false
        var hint: String? = null
        InsertUtils.insertOrReplaceContent(context, null, page, true, { closed = true }) { hint = it }
        val deadline = System.currentTimeMillis() + 3000
        while (hint == null && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertEquals(listOf("insertKitData:<p>Good day</p>"), note.calls)
        assertTrue(closed)
        assertEquals(context.getString(R.string.kit_copied_paste_manually), hint)
        val clip = (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip
        assertTrue(clip!!.getItemAt(0).text.contains("Good day"))

        val chat = Host("com.example.chat")
        KitFactory.getKitApplication("correction")!!.updateKitContext(chat)
        InsertUtils.insertOrReplaceContent(context, null, page, false, {}) {}
        assertEquals(listOf("replaceText:Good day"), chat.calls)
    }
}
