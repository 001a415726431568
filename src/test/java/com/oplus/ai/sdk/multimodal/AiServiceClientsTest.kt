/*
 * These tests drive MultimodalKit, MultimodalClient and UnifiedSummaryKit under Robolectric and
 * compare each answer with text derived from the request that produced it. The SDKs answer through
 * callbacks, so the writing and request helpers make each call blocking: a CompletableFuture is
 * completed from the callback and read with a ten-second limit. The helpers treat failures
 * differently. writing turns an error into a string that the assertion compares, while request
 * turns it into an exception. Kit initialisation is awaited before the calls that follow it, and
 * the last test skips the kits entirely, feeding result packages straight into
 * MultimodalClient.handleResult.
 */
package com.oplus.ai.sdk.multimodal

import com.oplus.ai.sdk.multimodal.callback.BaseHttpResult
import com.oplus.ai.sdk.multimodal.callback.GetPPTOutlineCallback
import com.oplus.ai.sdk.multimodal.callback.GetPPTOutlineMessageData
import com.oplus.ai.sdk.multimodal.callback.IHttpRequestCallback
import com.oplus.ai.sdk.multimodal.callback.IHttpSseChatAssistantCallback
import com.oplus.ai.sdk.multimodal.callback.IHttpSseWritingCallback
import com.oplus.ai.sdk.multimodal.callback.KitInitCallback
import com.oplus.ai.sdk.multimodal.function.MultimodalClient
import com.oplus.ai.sdk.multimodal.function.MultimodalDetector
import com.oplus.ai.sdk.multimodal.model.KitInitParam
import com.oplus.ai.sdk.multimodal.model.LlmStreamContent
import com.oplus.ai.sdk.multimodal.request.ChatAssistantRequest
import com.oplus.ai.sdk.multimodal.request.GeneratePPTOutlineRequest
import com.oplus.ai.sdk.multimodal.request.GenerateWritingWithMultiRequest
import com.oplus.ai.sdk.multimodal.request.GenerateWritingWithTextRequest
import com.oplus.ai.sdk.multimodal.request.MarkDownTransFormRequest
import com.oplus.ai.sdk.multimodal.request.ThemeWritingQueryThemeRequest
import com.oplus.ai.sdk.multimodal.result.GenerateImageWithTextResult
import com.oplus.ai.sdk.multimodal.result.GenerateWritingWithImageResult
import com.oplus.ai.sdk.multimodal.result.MarkDownTransFormResult
import com.oplus.ai.sdk.multimodal.result.ThemeWritingQueryThemeResult
import com.oplus.aiunit.core.FramePackage
import com.oplus.unified.summary.sdk.UnifiedSummaryKit
import com.oplus.unified.summary.sdk.callback.ISummaryCallback
import com.oplus.unified.summary.sdk.callback.ISummaryInitCallback
import com.oplus.unified.summary.sdk.common.SummaryInitParam
import com.oplus.unified.summary.sdk.mindmap.MindMapRequest
import java.net.URL
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The kits' calls through MultimodalKit and UnifiedSummaryKit reach the stand-in AI service and
 * come back through the SDKs' callback routing with answers computed from each request.
 */
@RunWith(RobolectricTestRunner::class)
class AiServiceClientsTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Uses a bounded get so that a callback that never fires fails the test with a
     * TimeoutException instead of hanging it.
     */
    private fun <T> CompletableFuture<T>.await(): T = get(10, TimeUnit.SECONDS)

    /** Collects a writing stream; completes with the full text, or "error <code>". */
    private fun writing(call: (IHttpSseWritingCallback) -> Unit): String {
        // Only onFinished and onError complete the future, so streamed chunks are ignored and the
        // result is the full text delivered at the end.
        val done = CompletableFuture<String>()
        call(object : IHttpSseWritingCallback {
            override fun onDataAvailable(requestId: String, contents: LlmStreamContent, extend: Map<String, Any>?) = Unit
            override fun onStart(requestId: String, extend: Map<String, Any>?) = Unit
            override fun onFinished(requestId: String, finishReason: Int, fullText: String?, title: String?, extend: Map<String, Any>?) {
                done.complete(fullText)
            }
            override fun onStop(requestId: String, extend: Map<String, Any>?) = Unit
            // The request id and code are both put into the string, so the error case can be
            // asserted exactly, as "error empty 100001" in the synchronous-error test.
            override fun onError(requestId: String, errorCode: Int, msg: String?) {
                done.complete("error $requestId $errorCode")
            }
        })
        return done.await()
    }

    /**
     * onError completes exceptionally with an AssertionError whose message is "<code> <msg>".
     * CompletableFuture.get wraps it in an ExecutionException, and the image test reads that
     * wrapper's cause.
     */
    private fun request(call: (IHttpRequestCallback) -> Unit): BaseHttpResult {
        val done = CompletableFuture<BaseHttpResult>()
        call(object : IHttpRequestCallback {
            override fun onSuccess(requestId: String, ret: BaseHttpResult) {
                done.complete(ret)
            }
            override fun onError(requestId: String, errorCode: Int, msg: String?) {
                done.completeExceptionally(AssertionError("$errorCode $msg"))
            }
        })
        return done.await()
    }

    @Test
    fun multimodalKit_answersEachWritingCallFromItsRequest() {
        val kit = MultimodalKit(context)
        val init = CompletableFuture<Boolean>()
        // A failed init completes the future with false rather than exceptionally, so the
        // assertTrue below reports it.
        kit.initKit(KitInitParam(context.packageName, true), object : KitInitCallback {
            override fun onSuccess() {
                init.complete(true)
            }
            override fun onError(code: Int, msg: String?) {
                init.complete(false)
            }
        })
        assertTrue(init.await())

        // Each call uses request id "w<type>", language "en", the given type code and the content;
        // the three asserts below show what each type code returns.
        fun text(type: Int, content: String) = writing {
            kit.generateWritingWithText(GenerateWritingWithTextRequest("w$type", "en", type, content), it)
        }
        // Worked case: the double space and the repeated "plan" collapse, the first letter is
        // capitalised, and the trailing " ," becomes a full stop.
        assertEquals("I think the plan is good.", text(2, "i think the  plan plan is good ,"))
        // "Name, Age" becomes the header row, then one "---" cell per column, then "Ann, 30" as a
        // data row.
        assertEquals("| Name | Age |\n| --- | --- |\n| Ann | 30 |", text(3, "Name, Age\nAnn, 30"))
        // The first line "Trip" becomes a "##" heading, and the four sentences split into a
        // paragraph of three and a paragraph of one.
        assertEquals("## Trip\n\nWe left early. It rained. We sang.\n\nWe arrived.", text(1, "Trip\nWe left early. It rained. We sang. We arrived."))

        val copy = writing {
            kit.generateWritingWithMulti(GenerateWritingWithMultiRequest("m1", "en").apply {
                topic = "Beach day"
                inputTexts = mutableListOf("sunny sky and cold drinks")
                writingStyle = "formal"
            }, it)
        }
        // The topic is the first line, followed by a blank line and the input text capitalised and
        // ending in a full stop.
        assertEquals("Beach day\n\nSunny sky and cold drinks.", copy)

        // The generic result is cast to ThemeWritingQueryThemeResult; for zh-CN the first theme's
        // name must be the Chinese string asserted.
        val zhThemes = request { kit.themeWritingQueryTheme(ThemeWritingQueryThemeRequest("t1", "zh-CN"), it) }
        assertEquals("工作总结", (zhThemes as ThemeWritingQueryThemeResult).data!!.themes.first().themeName)

        val replies = CompletableFuture<List<String>>()
        // The answer arrives as a list of reply strings in onFinished, not as one text, so this
        // test cannot reuse the writing helper.
        kit.chatAssistant(ChatAssistantRequest("c1", false, "p", "pi", "chat", "en", emptyList(), emptyList(), emptyList()).apply {
            inputTexts = listOf("Lunch tomorrow at noon?")
            chatStyle = "brief"
        }, object : IHttpSseChatAssistantCallback {
            override fun onDataAvailable(requestId: String, contents: LlmStreamContent, extend: Map<String, Any>?) = Unit
            override fun onStart(requestId: String, extend: Map<String, Any>?) = Unit
            override fun onFinished(requestId: String, finishReason: Int, fullText: MutableList<String>?, title: String?, extend: Map<String, Any>?) {
                replies.complete(fullText)
            }
            override fun onStop(requestId: String, extend: Map<String, Any>?) = Unit
            override fun onError(requestId: String, errorCode: Int, msg: String?) {
                replies.completeExceptionally(AssertionError("$errorCode"))
            }
        })
        // The future is already complete here, so the second await returns the same list at once.
        // Six replies are expected, and the first one echoes the input with a "Got it: " prefix
        // and its "?" turned into ".".
        assertEquals(6, replies.await().size)
        assertEquals("Got it: Lunch tomorrow at noon.", replies.await().first())
    }

    @Test
    fun multimodalKit_pptOutlineMarkdownFileAndSummary() {
        val kit = MultimodalKit(context)
        val outline = StringBuilder()
        val finished = CompletableFuture<String>()
        // Outline chunks are appended in arrival order, and onFinished completes the future with
        // their concatenation.
        kit.getPPTOutline(GeneratePPTOutlineRequest("o1").apply {
            topic = "Solar power"
            content = arrayOf("Panels turn light into power. Costs fell fast.\nHomes store power in batteries.")
        }, object : GetPPTOutlineCallback {
            override fun onStart(requestId: String) = Unit
            override fun onDataAvailable(requestId: String, content: GetPPTOutlineMessageData) {
                outline.append(content.content)
            }
            override fun onFinished(requestId: String, reason: String) {
                finished.complete(outline.toString())
            }
            override fun onError(requestId: String, errorCode: Int, errStr: String) = Unit
            override fun onStop(requestId: String) = Unit
            override fun onToast(code: Int, content: GetPPTOutlineMessageData) = Unit
        })
        // Worked case: the topic becomes "# Solar power". Each content line becomes a "##"
        // heading, made from its first sentence without the full stop, followed by one bullet per
        // sentence.
        assertEquals("# Solar power\n## Panels turn light into power\n- Panels turn light into power.\n- Costs fell fast.\n" +
            "## Homes store power in batteries\n- Homes store power in batteries.\n", finished.await())

        // The transform answers with a file URL; its bytes are fetched and must begin with "PK",
        // the ZIP signature.
        val file = request { kit.markDownTransForm(MarkDownTransFormRequest("d1").apply { content = "# Report\nAll done" }, it) }
        val bytes = URL((file as MarkDownTransFormResult).getData()!!.fileData!!.fileUrl).readBytes()
        assertEquals("PK", String(bytes, 0, 2))

        val summaryKit = UnifiedSummaryKit(context)
        val ready = CompletableFuture<String?>()
        // The bizTag from onSuccess must equal the package name passed as the third
        // SummaryInitParam argument. An init error yields "error", which cannot match.
        summaryKit.initKit(SummaryInitParam(context.packageName, true, context.packageName), object : ISummaryInitCallback {
            override fun onSuccess(bizTag: String?, extras: Map<String, Any?>?) {
                ready.complete(bizTag)
            }
            override fun onError(sessionId: String, errorCode: Int, errorMsg: String?) {
                ready.complete("error")
            }
        })
        assertEquals(context.packageName, ready.await())
        val summary = CompletableFuture<String>()
        // Each sentence of the text becomes a "##" heading without its full stop, followed by the
        // sentence as a bullet, under a single "#" heading.
        summaryKit.getSummary(MindMapRequest.createTextRequest("s1", 30000, "Cats sleep a lot. They purr.", "Cats.md"),
            object : ISummaryCallback {
                override fun onStart(sessionId: String?, extras: Map<String, Any?>?) = Unit
                override fun onUploading(sessionId: String, extras: Map<String, Any?>?) = Unit
                override fun onCloudState(sessionId: String, state: Int, fileId: String?, extras: Map<String, Any?>?) = Unit
                override fun onDataAvailable(sessionId: String, jsonResult: String, extras: Map<String, Any?>?) = Unit
                override fun onFinished(sessionId: String, jsonResult: String, extras: Map<String, Any?>?) {
                    summary.complete(jsonResult)
                }
                override fun onStop(sessionId: String, extras: Map<String, Any?>?) = Unit
                override fun onError(sessionId: String, errorCode: Int, errorMsg: String?) {
                    summary.complete("error $errorCode")
                }
            })
        assertEquals("# Cats\n## Cats sleep a lot\n- Cats sleep a lot.\n## They purr\n- They purr.\n", summary.await())
    }

    @Test
    fun nonZeroSynchronousAnswer_reachesOnErrorWithTheRequestId() {
        val kit = MultimodalKit(context)
        assertEquals("error empty 100001", writing {
            kit.generateWritingWithText(GenerateWritingWithTextRequest("empty", "en", 0, "  "), it)
        })
    }

    /** Image writing, text to image and image state answers reach their callbacks, as the other requests' do. */
    @Test
    fun imageAnswers_reachTheirCallbacks() {
        // handleResult is fed a FramePackage directly. The package carries the callback type under
        // one key and the JSON result under another, and the method name selects the result class
        // the JSON is parsed into.
        val client = MultimodalClient(context, MultimodalDetector(context, MultimodalKit.detectName))
        fun answer(method: String, type: String, json: String) = request { callback ->
            client.handleResult(FramePackage().put("custom::KEY_MULTIMODAL_CALLBACK_TYPE", type)
                .put("package::json_result", json), callback, method)
        }
        // A success for METHOD_IMAGE_TO_WRITING must be parsed into GenerateWritingWithImageResult
        // and delivered through onSuccess.
        val writing = answer("METHOD_IMAGE_TO_WRITING", "CALLBACK_ON_SUCCESS", """{"requestId":"w","ret":{"code":0,"message":"ok"}}""")
        assertTrue(writing is GenerateWritingWithImageResult)
        val image = answer("METHOD_TEXT_TO_IMAGE", "CALLBACK_ON_SUCCESS", """{"requestId":"i","ret":{"code":0,"message":"ok","imageUrl":"u"}}""")
        assertEquals("u", (image as GenerateImageWithTextResult).imageUrl)
        // The error JSON must reach onError with code 7 and message "busy". The helper's future
        // then fails, and the cause of the thrown ExecutionException carries "7 busy".
        val failed = runCatching {
            answer("METHOD_QUERY_IMAGE_STATE", "CALLBACK_ON_ERROR", """{"requestId":"q","errorCode":7,"errorMsg":"busy"}""")
        }.exceptionOrNull()?.cause
        assertEquals("7 busy", failed?.message)
    }
}
