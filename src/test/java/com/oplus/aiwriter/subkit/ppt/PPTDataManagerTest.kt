package com.oplus.aiwriter.subkit.ppt

import com.google.gson.Gson
import com.oplus.ai.sdk.multimodal.callback.GetPPTCategoryCallback
import com.oplus.ai.sdk.multimodal.callback.GetPPTTemplateCallback
import com.oplus.ai.sdk.multimodal.result.GeneratePPTCategoryResult
import com.oplus.ai.sdk.multimodal.result.GeneratePPTTemplateResult
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.subkit.ppt.template.CategoryListBean
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The template picker's requests through PPTDataManager: categories, then that category's
 * templates, both answered by the stand-in AI service.
 */
@RunWith(RobolectricTestRunner::class)
class PPTDataManagerTest {

    @Test
    fun categoriesThenTemplates_comeFromTheService() {
        AppContextProvider.initAppContext(RuntimeEnvironment.getApplication())
        // Both callbacks complete the future, so an error does not wait out the 10 s get(). Its
        // text fails the JSON parse below instead.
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

        // Here an error completes with null, and the !! below turns that into a failure.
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
        // Every template must come with at least one thumbnail.
        assertTrue(items.isNotEmpty() && items.all { it.thumbs.isNotEmpty() })
    }
}
