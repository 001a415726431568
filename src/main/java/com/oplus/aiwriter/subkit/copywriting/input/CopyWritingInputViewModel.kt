/*
 * Backs the copywriting input screen: it resolves the page content once, publishes the platform
 * type list, and restores the last typed text and chosen type from a per-page input cache.
 * checkInputData has to run first, because it fills pageContent, inputBundle and extras, which
 * every cache key is built from. Two cache handles are kept and replaced whenever their key
 * changes. inputCache is keyed by page and holds a JSON InputCacheBean; resultCache is keyed by
 * page, type and text, and shows whether generated output exists.
 */
package com.oplus.aiwriter.subkit.copywriting.input

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.oplus.ai.sdk.multimodal.MultimodalKit
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.common.base.bean.AppPlatformItem
import com.oplus.aiwriter.framework.cache.MultipleCaches
import com.oplus.aiwriter.runtimeinterface.controls.bean.PageContentBean
import com.oplus.aiwriter.runtimeinterface.fragment.BaseViewModel
import com.oplus.aiwriter.runtimeinterface.fragment.clientmanager.ClientManager
import com.oplus.aiwriter.runtimeinterface.fragment.clientmanager.MultimodalClientManager
import com.oplus.aiwriter.runtimeinterface.utils.CacheKeyUtils
import com.oplus.aiwriter.subkit.copywriting.AiCopyWritingCacheKeyUtil
import com.oplus.aiwriter.subkit.copywriting.CopyWritingManager
import com.oplus.aiwriter.subkit.copywriting.bean.InputCacheBean
import com.oplus.aiwriter.subkit.copywriting.utils.ChatHistoryCache
import com.oplus.aiwriter.utils.JsonUtils
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.PackageUtils
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CopyWritingInputViewModel(context: Context, private val kitName: String) :
    BaseViewModel<MultimodalKit>(context, kitName) {

    private val logTag = "CopyWritingInputViewModel"
    private var extras: Bundle? = null
    private var pageContent: PageContentBean? = null
    private var resultCache: MultipleCaches? = null
    private var inputCache: MultipleCaches? = null
    private var inputBundle: Bundle? = null

    val selectedItem = MutableLiveData<AppPlatformItem>()
    val platformItems = MutableLiveData<List<AppPlatformItem>>()
    /**
     * Set only by the first checkInputData call that obtains page content: true when the content
     * is cacheable, otherwise true only when a screenshot path exists.
     */
    var hasValidSourceContent: Boolean = false
        private set

    fun checkInputData(bundle: Bundle?, callback: (Boolean, InputCacheBean?) -> Unit) {
        viewModelScope.launch(Dispatchers.Default) {
            // Page content is resolved only once, so later calls keep the first inputBundle and
            // hasValidSourceContent, while extras below is replaced on every call.
            if (pageContent == null) {
                inputBundle = bundle
                pageContent = CopyWritingManager.getRuntime()?.getPageContent(bundle, kitName)?.also {
                    val isOnePartyPackage =
                        PackageUtils.isAllowedPackage(CopyWritingManager.getRuntime()?.getKitId() ?: "")
                    hasValidSourceContent =
                        if (AiCopyWritingCacheKeyUtil.hasCacheableContent(it, isOnePartyPackage)) {
                            true
                        } else {
                            // 允许无文本，有截图也可以
                            val hasScreenShot =
                                !CopyWritingManager.getScreenShotPath(appContext).isNullOrEmpty()
                            hasScreenShot
                        }
                    KitLog.debug(
                        logTag,
                        "checkInputData, isOnePartyPackage = $isOnePartyPackage,hasValidSourceContent=$hasValidSourceContent"
                    )
                }
            }
            // Has to be set before buildDefaultPrompt and buildPrompt run, since both build their
            // keys from extras.
            extras = bundle
            val list = CopyWritingManager.getAppPlatformList() ?: emptyList()
            platformItems.postValue(list)
            var inputData = loadInputCache(buildDefaultPrompt())
            KitLog.debug(
                logTag,
                "loadData, inputCache: key=${inputData?.typeKey},hasGenerateCache = ${inputData?.hasGenerateCache}"
            )
            val hasResultCache = checkHasCache(
                buildPrompt(inputData?.typeKey ?: "", inputData?.inputText ?: "")
            )
            KitLog.debug(
                logTag,
                "loadData, hasResultCache=$hasResultCache"
            )
            // A saved input that claims generated output whose result cache is now empty is stale.
            // For example, a bean with hasGenerateCache true and a result count of 0 is cleared,
            // the callback receives (false, null), and the first platform item is selected.
            if (true == inputData?.hasGenerateCache && !hasResultCache) {
                clearInputCache()
                inputData = null
            }
            // Invoked on a Default dispatcher thread rather than the main thread.
            callback.invoke(hasResultCache, inputData)
            (findItemByKey(inputData?.typeKey, list) ?: list.getOrNull(0))
                ?.let { selectedItem.postValue(it) }
        }
    }

    /**
     * checkHasCache points resultCache at the key for this text and type; the cache and the chat
     * history stored under that key are then cleared. Nothing is cleared when that cache is
     * already empty.
     */
    fun clearGenerateCache(lastInputText:String, typeKey: String) {
        KitLog.info(logTag, "clearGenerateCache,lastInputText=$lastInputText,typeKey=$typeKey")
        AppContextProvider.ioScope.launch {
            val hasResultCache = checkHasCache(buildPrompt(typeKey, lastInputText))
            if (hasResultCache) {
                resultCache?.clearCache()
                ChatHistoryCache.clearHistory(resultCache?.key ?: "")
            }
        }
    }

    /**
     * Reports whether generated output exists for cacheKey. If the loaded cache matches the key,
     * it is counted at once. Otherwise resultCache is replaced with a new cache, and the coroutine
     * suspends until that cache's init callback reports its count.
     */
    private suspend fun checkHasCache(
        cacheKey: String,
    ): Boolean {
        KitLog.warn(logTag, "checkHasCache cacheKey $cacheKey")
        // Cache for the same key is already loaded, answer directly
        if (resultCache != null && resultCache?.key == cacheKey) {
            // A null count falls back to -1, which reads as no cache.
            return (resultCache?.count() ?: -1) > 0
        }
        return suspendCoroutine { continuation ->
            resultCache = MultipleCaches(appContext, kitName, cacheKey).apply {
                init {
                    continuation.resume(count() > 0)
                }
            }
        }
    }

    fun clearInputCache() {
        inputCache?.clearCache()
    }

    /**
     * When no list is passed, the current platformItems value is searched; a null key or a missing
     * list gives null.
     */
    private fun findItemByKey(
        key: String?,
        allData: List<AppPlatformItem>? = null
    ): AppPlatformItem? {
        key ?: return null
        val data = allData ?: platformItems.value ?: return null
        return data.find { it.key == key }
    }


    /**
     * Follows the same reuse-or-create pattern as checkHasCache, but for the input cache. A blank
     * or absent stored value yields null; otherwise the JSON is parsed into an InputCacheBean.
     */
    private suspend fun loadInputCache(cacheKey: String): InputCacheBean? {
        KitLog.warn(logTag, "checkHasInputCache cacheKey $cacheKey")
        // Cache for the same key is already loaded, read it directly
        if (inputCache != null && inputCache?.key == cacheKey) {
            val keyData = inputCache?.getCurrentValue()
            return if (keyData?.isNotBlank() == true) {
                JsonUtils.fromJson(keyData, InputCacheBean::class.java)
            } else null
        }
        return suspendCoroutine { continuation ->
            inputCache = MultipleCaches(appContext, kitName, cacheKey).apply {
                init {
                    val keyData = inputCache?.getCurrentValue()
                    continuation.resume(
                        if (keyData?.isNotBlank() == true) {
                            JsonUtils.fromJson(keyData, InputCacheBean::class.java)
                        } else null
                    )
                }
            }
        }
    }

    /**
     * Returns true only when item differs from the current selection, so callers can skip
     * reloading. LiveData.setValue must be called on the main thread.
     */
    fun selectType(item: AppPlatformItem): Boolean {
        KitLog.debug(logTag, "selectType ${item.key}")
        // 没有改变，就不用重新加载
        return if (selectedItem.value != item) {
            selectedItem.value = item
            true
        }else{
            false
        }

    }

    override fun createClientManager(): ClientManager<MultimodalKit> =
        MultimodalClientManager(appContext, kitName)

    class Factory(private val context: Context, private val kitName: String) :
        BaseViewModel.KitViewModelFactory(context,kitName) {
        override fun createViewModel(): CopyWritingInputViewModel =
            CopyWritingInputViewModel(context, kitName)
    }

    /**
     * The result-cache key combines page content, the first input bundle, the one-party flag, the
     * type and the text, then wraps them with extras, so each type and text pair gets its own
     * result cache.
     */
    private fun buildPrompt(typeKey: String, inputText: String): String {
        val isOnePartyPackage =
            PackageUtils.isAllowedPackage(CopyWritingManager.getRuntime()?.getKitId() ?: "")
        val prompt = AiCopyWritingCacheKeyUtil.generateCacheKey(
            pageContent,
            inputBundle,
            isOnePartyPackage,
            typeKey,
            inputText
        )
        return CacheKeyUtils.buildKey(
            extras,
            prompt
        )
    }

    /**
     * The input-cache key is built only from extras, page content and the one-party flag, so all
     * types on a page share one saved input.
     */
    private fun buildDefaultPrompt(): String {
        val isOnePartyPackage =
            PackageUtils.isAllowedPackage(CopyWritingManager.getRuntime()?.getKitId() ?: "")
        val prompt = AiCopyWritingCacheKeyUtil.buildDefaultCacheKey(extras,pageContent, isOnePartyPackage)
        return prompt
    }


    /**
     * Saves the text with the selected type (an empty key when nothing is selected) and whether
     * output already exists for that pair. The old entry is cleared before writing; if
     * checkInputData has not created inputCache yet, nothing is stored.
     */
    fun cacheInputText(inputText: String) {
        viewModelScope.launch(Dispatchers.Default) {
            val typeKey = selectedItem.value?.key ?: ""
            val hasGenerateCache = checkHasCache(buildPrompt(typeKey, inputText))
            val inputCacheBean = InputCacheBean(inputText, typeKey, hasGenerateCache)
            clearInputCache()
            inputCache?.putString(JsonUtils.toJson(inputCacheBean))
            KitLog.warn(logTag, "cacheInputText typeKey $typeKey,hasGenerateCache $hasGenerateCache")
        }
    }
}
