package com.oplus.aiwriter.subkit.topic

import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import app.topic.TopicTextUtils
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.configmanager.bean.KitRuleInfo
import com.oplus.aiwriter.runtimeinterface.KitApplication
import com.oplus.aiwriter.runtimeinterface.KitContext
import com.oplus.aiwriter.runtimeinterface.controls.bean.PageContentBean
import com.oplus.di.api.init.ComponentInit
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The topic-writing kit started by name: its application hands the runtime's context to
 * KitContextHolder, which decides whether the calling app accepts inserted text.
 */
@RunWith(RobolectricTestRunner::class)
class TopicWritingKitTest {
    private val context = RuntimeEnvironment.getApplication()

    /** The calling app as the kit sees it: its package and whether it takes inserted text. */
    private class Host(private val pkg: String, private val enabled: Boolean) : KitContext {
        override fun replaceText(content: String, title: String?, oldText: String?, selectBundle: Bundle?, callback: ((Boolean) -> Unit)?) = Unit
        override fun insertText(content: String, title: String?, oldText: String?, selectBundle: Bundle?, callback: ((Boolean) -> Unit)?) = Unit
        override fun finishSelf(isErrorExit: Boolean, kitName: String?, callback: (() -> Unit)?) = Unit
        override fun switchKit(fromKitName: String, toKitName: String, callPackage: String, callback: ((Boolean) -> Unit)?) = Unit
        override suspend fun getKitRuleInfo(forceKitName: String?): List<KitRuleInfo>? = null
        override fun getCurrentKitName() = "aiTopicWriting"
        override fun getKitId() = pkg
        override fun getComponentName(): ComponentName? = null
        override suspend fun getAppName(context: Context, callPackage: String): String? = null
        override fun getResultArray(): JSONArray? = null
        override fun onError(code: Int, msg: String?) = Unit
        override suspend fun checkEnabled() = enabled
        override fun invokeMethod(methodName: String, bundle: Bundle): Bundle? = null
        override fun isSupported() = true
        override suspend fun getPageContent(bundle: Bundle?, kitName: String): PageContentBean? = null
    }

    private fun start(host: KitContext) {
        val app = ComponentInit.loadEntityByGroupAndName("kit_application", "aiTopicWriting", KitApplication::class.java)!!
            .getInstance()
        app.onCreate(context, host)
        assertSame(host, KitContextHolder.kitContext)
    }

    @Test
    fun kitStart_firstPartyReadsTheBundleAndThirdPartyAsksTheHost() {
        AppContextProvider.initAppContext(context)
        start(Host("com.coloros.note", enabled = false))
        KitContextHolder.kitBundle = Bundle().apply { putBoolean("is_support_insert", true) }
        assertTrue(KitContextHolder.isInsertSupported())

        start(Host("com.example.chat", enabled = false))
        KitContextHolder.kitBundle = Bundle().apply { putBoolean("is_support_insert", true) }
        // The host is asked on a background scope; the earlier answer holds until it replies.
        val deadline = System.currentTimeMillis() + 3000
        while (KitContextHolder.isInsertSupported() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertFalse(KitContextHolder.isInsertSupported())
    }

    @Test
    fun lengthLimit_chineseKeepsTheLimitOtherTextGetsMoreAndAFirstPartyCountWins() {
        AppContextProvider.initAppContext(context)
        start(Host("com.example.chat", enabled = true))
        assertEquals(Pair(true, 2000), TopicTextUtils.checkLengthLimit("长".repeat(2001), 2000, 0))
        assertEquals(Pair(false, 7200), TopicTextUtils.checkLengthLimit("a".repeat(7200), 2000, 0))
        // A third party's own count is ignored; the note app's count of its whole page is used,
        // so the text the kit received may be shorter than the limit it is cut to.
        assertEquals(Pair(false, 7200), TopicTextUtils.checkLengthLimit("short", 2000, 9000))
        start(Host("com.coloros.note", enabled = true))
        assertEquals(Pair(true, 7200), TopicTextUtils.checkLengthLimit("short", 2000, 9000))
    }
}
