package com.oplus.aiwriter.subkit.ppt

import com.google.gson.Gson
import android.os.Looper
import com.oplus.ai.sdk.multimodal.MultimodalKit
import com.oplus.ai.sdk.multimodal.callback.GeneratePPTCallback
import com.oplus.ai.sdk.multimodal.callback.GeneratePPTMessageData
import com.oplus.ai.sdk.multimodal.callback.GetPPTCategoryCallback
import com.oplus.ai.sdk.multimodal.callback.GetPPTTemplateCallback
import com.oplus.ai.sdk.multimodal.result.GeneratePPTCategoryResult
import com.oplus.ai.sdk.multimodal.result.GeneratePPTTemplateResult
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.subkit.ppt.generate.PPTExportState
import com.oplus.aiwriter.subkit.ppt.generate.PPTExportUtil
import com.oplus.aiwriter.subkit.ppt.template.CategoryListBean
import java.util.zip.ZipFile
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The template picker's requests through PPTDataManager: categories, then that category's
 * templates, both answered by the stand-in AI service.
 * (Drives PPTDataManager directly: the PPT screens wait for the panel base classes.)
 */
@RunWith(RobolectricTestRunner::class)
class PPTDataManagerTest {

    @Test
    fun categoriesThenTemplates_comeFromTheService() {
        AppContextProvider.initAppContext(RuntimeEnvironment.getApplication())
        val categories = CompletableFuture<String>()
        PPTDataManager.requestCategory(object : GetPPTCategoryCallback {
            override fun onSuccess(requestId: String, ret: GeneratePPTCategoryResult) {
                categories.complete(ret.category)
            }
            override fun onError(requestId: String, errorCode: Int, msg: String?) {
                categories.complete("error $errorCode $msg")
            }
        })
        val list = Gson().fromJson(categories.get(10, TimeUnit.SECONDS), CategoryListBean::class.java).category
        assertTrue(list.isNotEmpty())

        val templates = CompletableFuture<GeneratePPTTemplateResult?>()
        PPTDataManager.requestTemplate(object : GetPPTTemplateCallback {
            override fun onSuccess(requestId: String, ret: GeneratePPTTemplateResult) {
                templates.complete(ret)
            }
            override fun onError(requestId: String, errorCode: Int, msg: String?) {
                templates.complete(null)
            }
        }, list.first().tab, 0)
        val items = templates.get(10, TimeUnit.SECONDS)!!.items
        assertTrue(items.isNotEmpty() && items.all { it.thumbs.isNotEmpty() })
    }

    @Test
    fun export_downloadsThePptxOfTheTask() {
        val context = RuntimeEnvironment.getApplication()
        AppContextProvider.initAppContext(context)
        // The slide task is made by the service for an outline (the generate screen's view model
        // waits for the panel base classes).
        val task = CompletableFuture<String>()
        MultimodalKit(context).generatePPT(com.oplus.ai.sdk.multimodal.request.GeneratePPTGenRequest("g1").apply {
            outline = "# Solar power\n## Panels\n- Panels turn light into power."
            template_id = "tpl-tech-dark"
        }, object : GeneratePPTCallback {
            override fun onDataAvailable(requestId: String, content: GeneratePPTMessageData) {
                task.complete(content.task_id)
            }
            override fun onStart(requestId: String) = Unit
            override fun onFinished(requestId: String, reason: String) = Unit
            override fun onStop(requestId: String) = Unit
            override fun onError(requestId: String, errorCode: Int, errStr: String) {
                task.complete("error $errorCode")
            }
        })
        PPTDataManager.taskId = task.get(10, TimeUnit.SECONDS)
        val states = mutableListOf<PPTExportState>()
        PPTExportUtil.getState().observeForever { states.add(it) }
        PPTExportUtil.startExport()
        val deadline = System.currentTimeMillis() + 10_000
        while (states.none { it.status == PPTExportUtil.PPTExportStatus.COMPLETED } && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertTrue(states.none { it.status == PPTExportUtil.PPTExportStatus.ERROR })
        val file = states.last().destFile!!
        ZipFile(file).use { zip ->
            val slides = zip.entries().toList().filter { it.name.startsWith("ppt/slides/slide") }
                .joinToString { String(zip.getInputStream(it).readBytes()) }
            assertTrue(slides.contains("Panels turn light into power"))
        }
        assertEquals(".pptx", file.name.takeLast(5))
    }
}
