/*
 * Shows the list of languages the multimodal kit supports, reading it from a local cache when the
 * cached entry matches the device language and otherwise fetching it over the network. loadData
 * starts a background coroutine that parses the cached JSON, posts the cached list if it is
 * usable, then calls refreshData. refreshData checks connectivity, initialises the kit, starts a
 * timeout and requests the list. Results reach observers through three LiveData holders: status,
 * languages and errorCode. Each successful response is written back to the cache, even when the
 * cached list was already shown, so a later load can skip the wait for the network.
 */
package com.oplus.aiwriter.entrance.setting.multilingual

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.oplus.ai.sdk.multimodal.MultimodalKit
import com.oplus.ai.sdk.multimodal.callback.BaseHttpResult
import com.oplus.ai.sdk.multimodal.callback.IHttpRequestCallback
import com.oplus.ai.sdk.multimodal.callback.KitInitCallback
import com.oplus.ai.sdk.multimodal.model.KitInitParam
import com.oplus.ai.sdk.multimodal.request.GetSupportLanListRequest
import com.oplus.ai.sdk.multimodal.result.GetSupportLanListResult
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.common.base.net.NetworkMonitor
import com.oplus.aiwriter.framework.cache.KitCache
import com.oplus.aiwriter.runtimeinterface.fragment.helper.TimeoutHelper
import com.oplus.aiwriter.track.common.TrackCode
import com.oplus.aiwriter.track.common.TrackConstant
import com.oplus.aiwriter.utils.JsonUtils
import com.oplus.aiwriter.utils.KitConfig
import com.oplus.aiwriter.utils.KitLog
import AppFeatureHub.ComponentBinder
import app.bridge.Bridges
import app.bridge.LanvoTro
import app.beans.ErrorExceptionBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import java.util.Locale
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Acts as its own timeout listener, so the shared timeoutHelper calls back onTimeOut on this
 * instance.
 */
class MultilingualViewModel(application: Application) : AndroidViewModel(application), TimeoutHelper.OnTimeOutListener {

    companion object {
        private const val TAG = "MultilingualViewModel"
        private const val CACHE_ID = "aiwrite_multilingual"

        /**
         * The same 15000 ms is used for the timeout helper and for the timeout field set on each
         * request.
         */
        private const val TIMEOUT_DELAY = 15000L
        /**
         * Caps how long initKitSdk waits for the init callback; after 3000 ms it yields null,
         * which refreshData treats as a failed init.
         */
        private const val TIMEOUT_INIT = 3000L

        private const val ERROR_NETWORK_DISABLE = 10
    }

    private val context: Context = getApplication()
    /**
     * Lazy, so the MultimodalKit is built on the first getClient or release call rather than when
     * the view model is created.
     */
    private val client = lazy { MultimodalKit(context) }

    private val cache: KitCache

    private var requestId: String? = null

    private val status = MutableLiveData<MultilingualStatus>()
    private val languages = MutableLiveData<List<String>>()

    private val errorCode = MutableLiveData<Int>()

    /**
     * refreshData resets and starts this helper before each request, and both request callbacks
     * stop it, so onTimeOut fires only when no answer arrives within 15000 ms.
     */
    private val timeoutHelper = TimeoutHelper(this).apply { setTimeout(TIMEOUT_DELAY) }

    init {
        cache = KitCache(AppContextProvider.appContext)
        ComponentBinder.bind(this)
    }

    fun getErrorCode(): LiveData<Int> = errorCode

    fun getLanguages(): LiveData<List<String>> = languages

    fun getStatus(): LiveData<MultilingualStatus> = status

    /**
     * Runs on Dispatchers.IO, so every LiveData update further down the chain goes through
     * postValue rather than setValue.
     */
    fun loadData() {
        KitLog.info(TAG, "  loadData")
        viewModelScope.launch(Dispatchers.IO) {
            loadLanguages()
        }
    }

    fun release() {
        client.value.release()
        cache.clear()
    }

    /**
     * Each call makes a fresh id and also stores it in requestId, so the field holds the id of the
     * latest request.
     */
    private fun createRequestId(): String {
        return KitConfig.generateRequestId("Multilingual").apply {
            requestId = this
        }
    }

    private fun getClient(): MultimodalKit = client.value

    /**
     * 加载数据
     */
    private suspend fun loadLanguages() {
        val data = cache.get(CACHE_ID)
        // A missing or empty cache entry gives null, and malformed JSON is caught by runCatching
        // and also gives null; either way list and language end up null and a full refresh
        // follows.
        val languages = data?.takeIf { it.isNotEmpty() }?.let { content ->
            return@let kotlin.runCatching {
                JsonUtils.fromJson(content, GetSupportLanListResult::class.java)
            }.getOrNull()
        }
        val list = languages?.data?.supportLanguages
        val language = languages?.data?.language

        // 没有缓存数据、缓存数据中的列表、或者语言为空则加载数据，
        var needRefresh = true
        if (list != null && language != null) {
            // The comparison ignores case, e.g. a cached "EN" matches a device locale of en-US,
            // whose language is "en"; a device switched to "fr" fails the match and the cached
            // list is not posted.
            val languageEquals = Locale.getDefault().language.equals(language, true)
            if (languageEquals) {
                //  数据完整且当前语言与缓存一致，则使用缓存数据
                this.languages.postValue(list)
                needRefresh = false
            }
        }
        // Called in both cases; with needRefresh false the request still runs, but only to renew
        // the cache.
        refreshData(needRefresh = needRefresh)
    }

    private fun buildRequest(): GetSupportLanListRequest {
        val requestId = createRequestId()
        return GetSupportLanListRequest(requestId, Locale.getDefault().language).apply {
            val locale = Locale.getDefault()
            region = locale.country
            version = ""
            timeout = TIMEOUT_DELAY

            KitLog.debug(
                TAG, "RequestId=" + requestId +
                        "  ,country=" + locale.country + ", language=" + language + " "
            )
        }
    }

    /**
     * A null code is only logged; otherwise the code is posted and the status is set back to
     * STATUS_NORMAL, which ends a loading state.
     */
    private fun handleGenerateError(code: Int?, msg: String?) {
        KitLog.warn(
            TAG,
            "handleGenerateError,code=" + code + " msg=" + msg
        )
        if (code == null) {
            return
        }
        errorCode.postValue(code)
        status.postValue(MultilingualStatus.STATUS_NORMAL)
    }

    /**
     * Turns the callback-based initKit into a suspend call: true from onSuccess, false from
     * onError, and null if neither arrives within TIMEOUT_INIT, since withTimeoutOrNull cancels
     * the wait.
     */
    private suspend fun initKitSdk(): Boolean? {
        KitLog.debug(TAG, "init sdk ")
        return withTimeoutOrNull(TIMEOUT_INIT) {
            suspendCancellableCoroutine { continuation ->
                getClient().apply {
                    initKit(
                        KitInitParam(context.packageName, true),
                        object : KitInitCallback {
                            override fun onSuccess() {
                                KitLog.info(TAG, "init sdk success")
                                continuation.resume(true)
                            }

                            override fun onError(code: Int, msg: String?) {
                                KitLog.error(TAG, "init sdk error, code=$code, msg=$msg")
                                Bridges.onSdkInitError()
                                // 上报埋点
                                LanvoTro.reportError(
                                    ErrorExceptionBean(
                                        TrackCode.SDK_INIT_ERROR,
                                        TrackConstant.ErrorEventType.PLUGIN_INIT_FAILURE,
                                        CACHE_ID
                                    )
                                )
                                continuation.resume(false)
                            }
                        }
                    )
                }
            }
        }
    }

    private fun onInitFailed() {
    }

    private suspend fun refreshData(needRefresh: Boolean) {
        // The offline check applies only when a refresh is needed; with a usable cache and no
        // network, the code still goes on to init and request.
        if (!NetworkMonitor.checkConnected() && needRefresh) {
            handleGenerateError(ERROR_NETWORK_DISABLE, "")
            return
        }
        if (needRefresh) {
            status.postValue(MultilingualStatus.STATUS_LOADING)
        }

        // Any result other than true, including null from the init timeout, ends the refresh
        // before a request is built.
        val initResult = initKitSdk()
        if (initResult != true) {    //  初始化SDK失败
            onInitFailed()
            return
        }
        timeoutHelper.reset()
        KitLog.debug(TAG, "[start record timeout] generateInner")
        timeoutHelper.start()
        val request = buildRequest()
        getClient().getSupportLanList(request, object : IHttpRequestCallback {
            override fun onError(requestId: String, errorCode: Int, msg: String?) {
                timeoutHelper.stop()
                handleGenerateError(errorCode, msg)
            }

            override fun onSuccess(requestId: String, ret: BaseHttpResult) {
                timeoutHelper.stop()
                // A result of another type, or one with null data, only stops the timer and leaves
                // status and languages as they were.
                if (ret is GetSupportLanListResult) {
                    val data = ret.data
                    KitLog.debug(TAG, "onSuccess code:" + ret.code + "  , data=" + ret.data)
                    if (data != null) {
                        // When the cached list has already been posted, the fresh list is not
                        // shown now; it only reaches the cache for the next load.
                        if (needRefresh) {
                            languages.postValue(data.supportLanguages)
                            status.postValue(MultilingualStatus.STATUS_NORMAL)
                        }
                        viewModelScope.launch(Dispatchers.IO) {
                            saveData(JsonUtils.toJson(ret))
                        }
                    }
                }
            }
        })
    }

    private suspend fun saveData(content: String?) {
        // The cache write is limited to 1000 ms; if it takes longer, withTimeout throws a
        // TimeoutCancellationException inside the coroutine launched in onSuccess. A null or empty
        // JSON string is never stored.
        withTimeout(1000) {
            if (!content.isNullOrEmpty()) {
                cache.put(CACHE_ID, content)
            }
        }
    }

    override fun onTimeOut() {
        KitLog.warn(TAG, "handleGenerateStatus, time out!")
        // The timeout error -100002 is posted only when no list is held yet, so a screen already
        // showing a list gets no error from this path.
        if (languages.value.isNullOrEmpty()) {
            handleGenerateError(-100002, "")
        }
    }
}
