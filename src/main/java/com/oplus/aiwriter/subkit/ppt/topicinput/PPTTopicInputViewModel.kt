/*
 * Manages the cached input text for the PPT topic input screen and clears a second cache of
 * generated results. checkInput waits for page content from PPTDataManager and builds a key from
 * the kit id plus the page text. It loads the MultipleCaches for that key and passes the callback
 * two values: whether the page text is empty, and any saved input. saveInput writes into that same
 * cache, so it only takes effect once checkInput has created it. Each of the two caches is reused
 * while its key matches and is replaced otherwise. All work runs in coroutines launched on
 * AppContextProvider.ioScope.
 */
package com.oplus.aiwriter.subkit.ppt.topicinput

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.oplus.ai.sdk.multimodal.MultimodalKit
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.framework.cache.MultipleCaches
import com.oplus.aiwriter.runtimeinterface.controls.bean.PageContentBean
import com.oplus.aiwriter.runtimeinterface.fragment.BaseViewModel
import com.oplus.aiwriter.runtimeinterface.fragment.clientmanager.ClientManager
import com.oplus.aiwriter.runtimeinterface.fragment.clientmanager.MultimodalClientManager
import com.oplus.aiwriter.runtimeinterface.utils.CacheKeyUtils
import com.oplus.aiwriter.subkit.ppt.PPTDataManager
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.TextFormatUtils
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.launch

class PPTTopicInputViewModel(ctx: Context, private val kitName: String) : BaseViewModel<MultimodalKit>(ctx, kitName) {

    /**
     * Set on the first call and never reset, so later page changes keep the first key.
     */
    private var inputCacheKey : String? = null
    private var inputCache : MultipleCaches? = null
    /**
     * Used only to check the entry count and to clear entries. It may be replaced when
     * clearGenerateCache passes a different key.
     */
    private var generateCache: MultipleCaches? = null

    override fun createClientManager(): ClientManager<MultimodalKit> {
        return  MultimodalClientManager(appContext, kitName)
    }

    /**
     * A reused cache with a null count falls back to -1, which gives false. A new cache suspends
     * until its init callback resumes. That callback must fire exactly once, because resuming a
     * continuation twice throws IllegalStateException.
     */
    private suspend fun checkHasCache(cacheKey : String):Boolean {
        if(generateCache != null && generateCache?.key == cacheKey){
            return (generateCache?.count() ?: -1) > 0
        }else{
            // Loads the cache for this key and reports whether it holds any entries
            return suspendCoroutine { continuation ->
                generateCache = MultipleCaches(appContext, kitName, cacheKey).apply {
                    init {
                        continuation.resume(count() > 0)
                    }
                }
            }
        }
    }

    /**
     * Follows the same reuse-or-load pattern as checkHasCache, but returns the current stored
     * value instead of a count.
     */
    private suspend fun getInputCache(cacheKey : String): String? {
        // Only the key length is logged, not the key.
        KitLog.info(TAG,"checkHasInputCache cacheKey ${cacheKey.length}")
        if(inputCache != null && inputCache?.key == cacheKey){
            return inputCache?.getCurrentValue()
        }else{
            return suspendCoroutine { continuation ->
                inputCache = MultipleCaches(appContext, kitName, cacheKey).apply {
                    init {
                        continuation.resume(this@PPTTopicInputViewModel.inputCache?.getCurrentValue())
                    }
                }
            }
        }
    }

    /**
     * For example, kit id "k1" and page text "abc" give the key "k1abc".
     */
    private fun getInputCacheKey(bean: PageContentBean?):String {
        val dataManager = PPTDataManager
        if(inputCacheKey == null){
            // The key is computed once and reused afterwards
            inputCacheKey = "${dataManager.runtime?.getKitId()}${dataManager.getPageText(bean)}"
        }
        // The key is masked before logging.
        KitLog.error(TAG, "getInputCacheKey:${inputCacheKey?.let { TextFormatUtils.maskMiddle(it) }}")
        return inputCacheKey?:""
    }

    fun checkInput(callBack:(isTooShort:Boolean, cacheStr: String)->Unit){
        AppContextProvider.ioScope.launch {
            val dataManager = PPTDataManager
            val bean = dataManager.awaitPageContent()
            val isUri = bean?.text?.isUri== true
            // True when the page text is null or empty.
            val isTooShort = TextUtils.isEmpty(dataManager.getPageText(bean))
            val cacheKey = getInputCacheKey(bean)

            // A missing cached value becomes "".
            val cacheInput = getInputCache(cacheKey)?:""
            KitLog.debug(TAG, "checkInput cacheInput:${cacheInput.length} isUri:$isUri tooShort:$isTooShort")

            callBack(isTooShort, cacheInput)
        }
    }

    /**
     * The key combines the page content with inputText and is then scoped by the bundle. The cache
     * is cleared only when it already holds entries.
     */
    fun clearGenerateCache(bundle: Bundle?, inputText: String) {
        AppContextProvider.ioScope.launch {
            val dataManager = PPTDataManager
            val bean = dataManager.awaitPageContent()
            val dataStr = bean?.text?.content
            val key = dataManager.buildCacheKey(dataStr, inputText)
            val cacheKey = CacheKeyUtils.buildKey(bundle, key)
            if(checkHasCache(cacheKey)){
                generateCache?.clearCache()
            }
        }
    }

    /**
     * Does nothing while inputCache is null. Clearing first means the new string replaces earlier
     * entries instead of adding to them.
     */
    fun saveInput(saveStr:String){
        AppContextProvider.ioScope.launch {
            KitLog.debug(TAG, "saveInput:${inputCache!=null}")
            inputCache?.clearCache()
            inputCache?.putString(saveStr, "NO_ID")
        }
    }

    companion object {
        private const val TAG = "PPTTopicInputViewModel"
    }

    /**
     * Creates a new view model with the same context and kit name.
     */
    class Factory(private val ctx: Context, private val kitName: String) : BaseViewModel.KitViewModelFactory(ctx, kitName) {
        override fun createViewModel(): PPTTopicInputViewModel {
            return PPTTopicInputViewModel(ctx, kitName)
        }
    }
}
