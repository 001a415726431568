package com.oplus.aiwriter.framework.collect

import android.app.Activity
import android.os.Looper
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.framework.collect.base.ExtractionCallback
import com.oplus.aiwriter.framework.collect.base.ExtractionResult
import com.oplus.aiwriter.framework.collect.inputmethod.CursorSelectManager
import com.oplus.aiwriter.framework.collect.inputmethod.KitInputMethodService
import com.oplus.aiwriter.framework.collect.viewsdk.NativeExtractHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A calling activity's page read through the collection channels as KitContentManager drives
 * them: the focused EditText through the registered input method, the view tree through the
 * view-extract handler; a reply inserted back through the input method.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ContentCollectionTest {

    private lateinit var activity: Activity
    private lateinit var editText: EditText
    private var result: ExtractionResult? = null
    private var failed = false
    private val callback = object : ExtractionCallback {
        override fun onSuccess(data: ExtractionResult, tag: String) {
            result = data
        }

        override fun onFailure(tag: String) {
            failed = true
        }
    }

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        editText = EditText(activity).apply { setText("hello world") }
        activity.setContentView(LinearLayout(activity).apply {
            addView(TextView(activity).apply { text = "Weekly report" })
            addView(editText)
        })
        editText.requestFocus()
        editText.setSelection(6, 11)
        AppContextProvider.initAppContext(activity.application)
    }

    @Test
    fun inputMethod_readsEditorSelection_thenInsertsReplyAfterIt() {
        KitInputMethodService.setFunctionType(KitInputMethodService.FUNCTION_TYPE_EXTRACT_AND_CHECK_INSERT)
        KitInputMethodService.setCallback(callback)
        KitInputMethodService.registerInputMethod(true)
        waitFor { result != null || failed }
        val read = result!!
        assertEquals("world", read.textData.getString(0))
        assertEquals("world", read.selectText)
        assertTrue(read.isSupportInsert)
        assertEquals(6 to 11, read.cursorInfo!!.let { it.startIndex to it.endIndex })

        CursorSelectManager.setCursorInfo(read.cursorInfo)
        var inserted: Boolean? = null
        KitInputMethodService.setFunctionType(KitInputMethodService.FUNCTION_TYPE_INSERT_TEXT)
        KitInputMethodService.setPendingText("Thanks")
        KitInputMethodService.setInsertCallback { inserted = it }
        KitInputMethodService.registerInputMethod(true)
        waitFor { inserted != null }
        assertEquals("hello world\nThanks", editText.text.toString())
    }

    @Test
    fun viewExtract_readsTextsOfViewTree() {
        NativeExtractHandler(activity, activity.componentName, callback).startExtract()
        waitFor { result != null || failed }
        val texts = result!!.textData
        assertEquals(listOf("Weekly report", "hello world"), (0 until texts.length()).map { texts.getString(it) })
    }

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue("no answer", done())
    }
}
