/*
 * Asks the summary kit for Markdown of a two-sentence text, draws it as a mind map in a layout
 * measured to fixed bounds, taps a leaf and traces the tapped path back through the same kit. The
 * file id that onCloudState captures during the summary call is what the later trace request uses,
 * so the summary step must finish first. A second test reads a loading indicator's private Lottie
 * drawable to check that its animation is present.
 */
package com.oplus.graphic.mindmap

import android.graphics.Bitmap
import android.graphics.PointF
import android.os.Looper
import android.view.View
import com.airbnb.lottie.LottieDrawable
import com.oplus.graphic.mindmap.callback.MindEventCallback
import com.oplus.graphic.mindmap.data.MindMapData
import com.oplus.graphic.mindmap.manager.MindMapManager
import com.oplus.graphic.mindmap.mind.LoadingIndicator
import com.oplus.graphic.mindmap.mind.MindMapLayout
import com.oplus.graphic.mindmap.mind.MindMapView
import com.oplus.graphic.mindmap.uiconfig.WindowType
import com.oplus.unified.summary.sdk.UnifiedSummaryKit
import com.oplus.unified.summary.sdk.callback.ISummaryCallback
import com.oplus.unified.summary.sdk.callback.ITraceCallback
import com.oplus.unified.summary.sdk.mindmap.MindMapRequest
import com.oplus.unified.summary.sdk.mindmap.MindMapTraceRequest
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The stand-in's Markdown for a page is drawn as a map whose nodes are its headings and bullets; a
 * tapped node is reported as its path, and that path traces back to the page's sentence.
 * (Drives the view library directly: the mind-map fragment waits for the panel base classes.)
 */
@RunWith(RobolectricTestRunner::class)
class MindMapViewTest {
    /**
     * The Robolectric application backs the kit, the map layout and the plain view in both tests.
     */
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun summaryMarkdown_drawnAsNodes_tapTracesBack() {
        val kit = UnifiedSummaryKit(context)
        // The future completes on either finish or error, so a failure appears as "error <code>"
        // in the later assertions rather than as a bare timeout.
        val markdown = CompletableFuture<String>()
        // Filled only by onCloudState and handed to traceOriginLocation further down.
        var cloudFileId = ""
        kit.getSummary(MindMapRequest.createTextRequest("s1", 30000, "Cats sleep a lot. They purr.", "Cats.md"),
            object : ISummaryCallback {
                override fun onStart(sessionId: String?, extras: Map<String, Any?>?) = Unit
                override fun onUploading(sessionId: String, extras: Map<String, Any?>?) = Unit
                override fun onCloudState(sessionId: String, state: Int, fileId: String?, extras: Map<String, Any?>?) {
                    cloudFileId = fileId.orEmpty()
                }
                override fun onDataAvailable(sessionId: String, jsonResult: String, extras: Map<String, Any?>?) = Unit
                override fun onFinished(sessionId: String, jsonResult: String, extras: Map<String, Any?>?) {
                    markdown.complete(jsonResult)
                }
                override fun onStop(sessionId: String, extras: Map<String, Any?>?) = Unit
                override fun onError(sessionId: String, errorCode: Int, errorMsg: String?) {
                    markdown.complete("error $errorCode")
                }
            })

        val layout = MindMapLayout(context)
        val manager = MindMapManager(layout)
        val clicks = mutableListOf<List<String>>()
        manager.registerMindEventCallback(object : MindEventCallback {
            override fun onInit() = Unit
            override fun onNodeClick(clickArray: Array<String>, index: Int) {
                clicks.add(clickArray.toList())
            }
            override fun onNodeClickForAdaptScreen(clickArray: Array<String>, index: Int) = Unit
            override fun onDrawComplete() = Unit
            override fun onDrawStop() = Unit
            override fun onDrawStart() = Unit
            override fun onDrawError() = Unit
            override fun onScreenShot(bitmap: Bitmap?) = Unit
        })
        // The layout gets exact 1080 by 1600 bounds before data is sent, so every node has a rect
        // that the tap below can aim at.
        manager.init(false, false, WindowType.SMALL)
        layout.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        layout.layout(0, 0, 1080, 1600)
        // Blocks for at most 10 seconds waiting for the Markdown.
        manager.sendData(MindMapData(markdown.get(10, TimeUnit.SECONDS), MindMapData.DataType.MARKDOWN, isComplete = true), false)

        // Each node is listed as its path from the root, depth first. "Cats" is the root, each
        // sentence without its period is a branch, and the full sentence is its leaf, which gives
        // five paths.
        assertEquals(listOf(listOf("Cats"), listOf("Cats", "Cats sleep a lot"), listOf("Cats", "Cats sleep a lot", "Cats sleep a lot."),
            listOf("Cats", "They purr"), listOf("Cats", "They purr", "They purr.")), manager.getAllNodes()!!.map { it.toList() })
        // The limit is 10 * 1024 * 1024 = 10485760; only a non-null bitmap is required.
        assertNotNull(manager.getExportBitmap(10 * 1024 * 1024, false))

        val view = layout.findViewById<MindMapView>(R.id.mind_map_view)
        // The second branch's first child is the "They purr." leaf, the fifth path above.
        val leaf = view.renderInfo!!.children[1].children[0]
        // Calling the single-tap callback directly with the leaf's centre skips touch dispatch.
        // onNodeClick should then record exactly that leaf's path.
        view.getScaleHelper().getOnSingleTapCallbackValue()!!.invoke(PointF(leaf.rect.centerX(), leaf.rect.centerY()))
        assertEquals(listOf(listOf("Cats", "They purr", "They purr.")), clicks)

        val chunks = CompletableFuture<List<String>>()
        // The recorded click paths are sent as they are, keyed by the captured file id.
        kit.traceOriginLocation(MindMapTraceRequest(cloudFileId, clicks, "t1", 30000, null), object : ITraceCallback {
            override fun onSuccess(sessionId: String, fileId: String, leafChunks: List<String>, extras: Map<String, Any?>?) {
                chunks.complete(leafChunks)
            }
            override fun onError(sessionId: String, errorCode: Int, errorMsg: String?) {
                chunks.complete(listOf("error $errorCode"))
            }
        })
        assertEquals(listOf("They purr."), chunks.get(10, TimeUnit.SECONDS))
    }

    /** A loading indicator made once the dot's animation is loaded (so it arrives at once) still shows it. */
    @Test
    fun loadingIndicator_keepsAnAnimationThatArrivesAtOnce() {
        val view = View(context)
        // Reflection opens the private animDrawable field. Its composition stays null until Lottie
        // has loaded the animation.
        fun composition(indicator: LoadingIndicator) = (LoadingIndicator::class.java.getDeclaredField("animDrawable")
            .apply { isAccessible = true }.get(indicator) as LottieDrawable).composition
        val first = LoadingIndicator(view)
        // Polls at most 250 times, sleeping 20 ms and idling the main looper each time (about 5
        // seconds in all). Once a composition exists, the remaining passes do nothing.
        repeat(250) {
            if (composition(first) == null) {
                Thread.sleep(20)
                shadowOf(Looper.getMainLooper()).idle()
            }
        }
        assertNotNull(composition(first))
        // The second indicator is built after the animation has loaded, which is the case the
        // test's doc comment describes.
        assertNotNull(composition(LoadingIndicator(view)))
    }
}
