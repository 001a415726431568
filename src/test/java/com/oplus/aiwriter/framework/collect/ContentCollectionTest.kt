package com.oplus.aiwriter.framework.collect

import android.app.Activity
import android.app.ActivityManager
import android.os.Looper
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.framework.collect.base.ExtractionCallback
import com.oplus.aiwriter.framework.collect.base.ExtractionResult
import com.oplus.aiwriter.framework.collect.extractor.InputMethodExtractor
import com.oplus.aiwriter.framework.collect.extractor.OplusViewExtractor
import com.oplus.aiwriter.framework.collect.inputmethod.CursorSelectManager
import com.oplus.aiwriter.subkit.KitHost
import kitcontext.KitContextAccessor
import kotlinx.coroutines.runBlocking
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A calling activity's page read through the collection channels the way KitContentManager
 * drives them: the focused EditText through the input-method extractor, the view tree through the
 * view-extract extractor; a kit's text inserted back through the input method. Started by the
 * calling app, a kit gets both in its page content and inserts into the editor.
 */
@RunWith(RobolectricTestRunner::class)
class ContentCollectionTest {

    private lateinit var activity: Activity
    private lateinit var editText: EditText
    /**
     * Set by the callback; JUnit makes a new instance per test, so each test starts with null and
     * false.
     */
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
        // Selection 6 to 11 of "hello world" is "world".
        editText.setSelection(6, 11)
        // The page is laid out, as a page on screen is.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        AppContextProvider.initAppContext(activity.application)
        // This activity is made the top task, the page the extractors are pointed at.
        shadowOf(activity.getSystemService(ActivityManager::class.java))
            .setTasks(listOf(ActivityManager.RunningTaskInfo().apply { topActivity = activity.componentName }))
    }

    @Test
    fun inputMethod_readsEditorSelection_thenInsertsReplyAfterIt() {
        InputMethodExtractor().startExtractAndCheckInsert(activity, callback)
        // Either callback ends the wait; a failure then shows up as the null result on the next
        // line.
        waitFor { result != null || failed }
        val read = result!!
        assertEquals("world", read.textData.getString(0))
        assertEquals("world", read.selectText)
        assertTrue(read.isSupportInsert)
        // The cursor keeps the selection bounds read from the editor.
        assertEquals(6 to 11, read.cursorInfo!!.let { it.startIndex to it.endIndex })

        // KitContentManager keeps the cursor of the extraction for the insert.
        CursorSelectManager.setCursorInfo(read.cursorInfo)
        var inserted: Boolean? = null
        // The reply goes after the existing text on a new line: "hello world" becomes "hello
        // world\nThanks".
        InputMethodExtractor().insertOrReplaceText(true, activity, "Thanks", null) { inserted = it }
        waitFor { inserted != null }
        assertTrue(inserted!!)
        assertEquals("hello world\nThanks", editText.text.toString())
    }

    @Test
    fun viewExtract_readsTextsOfTopPageViewTree() {
        OplusViewExtractor().startExtract(activity, activity.packageName, callback)
        waitFor { result != null || failed }
        assertEquals("2", result!!.collectType)
        val texts = result!!.textData
        // Texts come in view-tree order, the label before the editor.
        assertEquals(listOf("Weekly report", "hello world"), (0 until texts.length()).map { texts.getString(it) })
    }

    @Test
    fun kitStart_readsThePageIntoTheKitsPageContent_andItsInsertWritesIntoTheEditor() {
        // A chat app's page (this activity) is on top when the chat app starts the correction kit.
        KitHost.startKit(activity, "correction", "com.example.chat", activity.javaClass.name)
        val kit = KitContextAccessor.getKitContext()!!
        // The page content of the kit started above is read under the same kit name.
        val page = runBlocking { kit.getPageContent(null, "correction") }!!
        assertEquals("world", page.text!!.content)
        assertEquals("""["Weekly report","hello world"]""", page.pageTextData.toString())

        var inserted: Boolean? = null
        kit.insertText("Thanks", null, null, null) { inserted = it }
        // The main looper is advanced 300 ms so delayed insert work runs before polling starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        waitFor { inserted != null }
        assertTrue(inserted!!)
        assertEquals("hello world\nThanks", editText.text.toString())
    }

    /**
     * Idles the main looper each round so posted callbacks run, and fails with "no answer" after
     * 10 s.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue("no answer", done())
    }
}
