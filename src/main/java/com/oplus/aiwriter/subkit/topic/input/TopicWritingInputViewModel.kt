/*
 * Loads the list of topic types for the topic-writing input screen and tracks which one the user
 * has picked. requestTopicSelectTypeList reads the preference cache first and may stop there;
 * otherwise it waits for the client, queries the server with a 10-second limit, then falls back to
 * matching cached data or the built-in defaults. Every list it loads has the code-200 theme moved
 * out into cachedTheme before it is posted. updateInputByThemeId and selectTopicType both go
 * through applySelectedTheme, which posts an index/theme pair or null.
 */
package com.oplus.aiwriter.subkit.topic.input

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.topic.TopicTextUtils
import app.topic.TopicWritingPrefUtils
import com.oplus.ai.sdk.multimodal.MultimodalKit
import com.oplus.ai.sdk.multimodal.callback.BaseHttpResult
import com.oplus.ai.sdk.multimodal.callback.IHttpRequestCallback
import com.oplus.ai.sdk.multimodal.request.ThemeWritingQueryThemeRequest
import com.oplus.ai.sdk.multimodal.result.Theme
import com.oplus.ai.sdk.multimodal.result.ThemeData
import com.oplus.ai.sdk.multimodal.result.ThemeWritingQueryThemeResult
import com.oplus.aiwriter.runtimeinterface.fragment.BaseViewModel
import com.oplus.aiwriter.runtimeinterface.fragment.clientmanager.ClientManager
import com.oplus.aiwriter.runtimeinterface.fragment.clientmanager.MultimodalClientManager
import com.oplus.aiwriter.subkit.topic.utils.TopicType
import com.oplus.aiwriter.utils.KitConfig
import com.oplus.aiwriter.utils.KitLog
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class TopicWritingInputViewModel(ctx: Context, private val kitName: String) : BaseViewModel<MultimodalKit>(ctx, kitName) {

    companion object Factory2 {
        private const val TAG = "TopicWritingInputViewModel"
    }

    /**
     * Supplies the MultimodalKit client manager whose client is used to send the theme query.
     */
    override fun createClientManager(): ClientManager<MultimodalKit> {
        return MultimodalClientManager(appContext, kitName)
    }

    /**
     * Data of all topic types.
     */
    private val themeDataLiveData = MutableLiveData<ThemeData?>()

    /**
     * Selected topic type and the index of it in [themeDataLiveData].
     */
    private val selectedThemeLiveData = MutableLiveData<Pair<Int, Theme?>?>()

    /**
     * Special topic type (code 200), split from the theme list.
     */
    private var cachedTheme: Theme? = null

    /**
     * The topic type client have selected.
     */
    private var selectedTheme: Theme? = null

    /**
     * Load data from cache.
     * @return true if no query is needed after loading the cache.
     */
    private fun loadCachedData(): Boolean {
        // When the preferences hold nothing, this becomes (false, null): the server query still
        // runs and observers receive a null list.
        val (showLoading, themeData) = TopicWritingPrefUtils.loadCachedThemes() ?: Pair(false, null)
        // Strips code 200 out of the cached list in place before it is posted, so observers never
        // see it in the list.
        cachedTheme = extractSpecialThemeFrom(themeData)
        // postValue is used because this runs on the IO dispatcher.
        themeDataLiveData.postValue(themeData)
        return showLoading
    }

    /**
     * Remove the special topic type (code 200) from [themeData].
     * @return the removed topic type, or null if there is none.
     */
    private fun extractSpecialThemeFrom(themeData: ThemeData?): Theme? {
        // Replaces themeData.themes with a filtered copy. For example, codes [100, 200, 101] leave
        // [100, 101] and return the 200 theme. If several themes have code 200, the last one is
        // returned.
        var specialTheme: Theme? = null
        if (themeData == null) {
            return null
        }
        val themes = ArrayList<Theme>()
        for (theme in themeData.themes) {
            if (theme.themeCode != 200) {
                themes.add(theme)
                continue
            }
            specialTheme = theme
        }
        themeData.themes = themes
        return specialTheme
    }

    /**
     * Build default [ThemeData] from the built-in topic types.
     */
    private fun buildDefaultThemeData(): ThemeData {
        // The fallback list has four built-in types and version "0".
        val themeList = TopicTextUtils.buildThemes(
            appContext,
            listOf(TopicType.TOPIC_TYPE_100, TopicType.TOPIC_TYPE_101, TopicType.TOPIC_TYPE_102, TopicType.TOPIC_TYPE_103),
        )
        // Uses only the plain language code, so Traditional Chinese defaults carry "zh" rather
        // than the "zh-TW" that getLanguageTagOf returns.
        val language = Locale.getDefault().language
        return ThemeData(language, "0", themeList)
    }

    /**
     * Builds the language tag sent to the server. For example, zh-Hant-HK gives "zh-TW",
     * zh-Hans-CN gives "zh" and en-US gives "en".
     */
    private fun getLanguageTagOf(): String {
        val locale: Locale = Locale.getDefault()
        var tag: String = locale.language.lowercase(Locale.ROOT)
        if (tag.equals("zh")) {
            val script = locale.script.uppercase(Locale.ROOT)
            // TW
            if (!script.isEmpty() && script == "HANT") {
                tag += "-TW"
            }
        }
        return tag
    }

    /**
     * Query topic writing type list.
     * @return ThemeData
     */
    private suspend fun queryTopicWritingTypeList(): ThemeData? {
        // If no callback arrives within 10 s the query yields null, and the caller falls back to
        // cached or default data. A callback arriving after the timeout is ignored.
        return withTimeoutOrNull(10_000) {
            suspendCancellableCoroutine {
                val language = getLanguageTagOf()
                KitLog.debug(TAG, "queryTopicWritingTypeList language=$language")
                val request = ThemeWritingQueryThemeRequest(KitConfig.generateRequestId("topic_writing"), language)
                request.enableOperationInfo = 1
                // The version of the current list is sent only when that list is in the requested
                // language. Otherwise, or when there is no list yet, the version stays null.
                request.version = themeDataLiveData.value?.version
                themeDataLiveData.value?.run {
                    if (this.language != language) {
                        request.version = null
                    }
                }
                KitLog.info(TAG, "queryTopicWritingTypeList: version=${request.version} request=$request")
                clientManager.client.themeWritingQueryTheme(request, object : IHttpRequestCallback {
                    override fun onSuccess(requestId: String, ret: BaseHttpResult) {
                        KitLog.info(TAG, "request success, id=$requestId")
                        // Only a ThemeWritingQueryThemeResult yields data. Any other result type
                        // resumes with null, just like onError.
                        if (ret is ThemeWritingQueryThemeResult) {
                            it.resume(ret.data)
                        } else {
                            KitLog.error(TAG, "request success, data error!")
                            it.resume(null)
                        }
                    }

                    override fun onError(requestId: String, errorCode: Int, msg: String?) {
                        KitLog.error(TAG, "query topic writing error, code=$errorCode, msg=$msg")
                        it.resume(null)
                    }
                })
            }
        }
    }

    /**
     * Load topic types from the cache, else query them from the server.
     */
    fun requestTopicSelectTypeList() {
        // Runs on IO, so every LiveData update in this block goes through postValue.
        viewModelScope.launch(Dispatchers.IO) {
            KitLog.debug(TAG, "check cache")
            if (loadCachedData()) {
                return@launch
            }

            KitLog.debug(TAG, "start init sdk")
            // Any result other than true ends the load without posting anything, so the list keeps
            // whatever it held before.
            val success = isClientReady()
            KitLog.debug(TAG, "sdk init result=$success")
            if (success != true) {
                return@launch
            }

            KitLog.debug(TAG, "start query topic writing type data")
            // A null result falls back to the current list if its language matches the current
            // tag, else to the defaults. A server list with any empty theme name is replaced by
            // the defaults and is not saved. Only a valid server list is written to preferences.
            val data = queryTopicWritingTypeList().run {
                if (this == null) {
                    KitLog.debug(TAG, "requestTopicSelectTypeList return null")
                    val td = buildDefaultThemeData()
                    val cache = themeDataLiveData.value
                    if (cache != null && cache.language == getLanguageTagOf()) cache else td
                } else {
                    KitLog.debug(TAG, "topicData=${this} ${this.version}")
                    val list = this.themes
                    KitLog.debug(TAG, "requestTopicSelectTypeList themeList=$list")
                    val dataError = list.any { it.themeName.isEmpty() }
                    if (dataError) {
                        KitLog.debug(TAG, "requestTopicSelectTypeList dataError")
                        buildDefaultThemeData()
                    } else {
                        TopicWritingPrefUtils.saveThemes(this)
                        this
                    }
                }
            }
            // When the fallback reuses a list that was already split during cache loading, no
            // code-200 theme remains, so cachedTheme becomes null.
            cachedTheme = extractSpecialThemeFrom(data)  // split 200 theme
            extractSpecialThemeFrom(data)
            themeDataLiveData.postValue(data)
        }
    }

    /**
     * Select the theme with [themeId] if it differs from the current one.
     * @param themeId ignored unless positive
     */
    fun updateInputByThemeId(themeId: Int?) {
        // viewModelScope runs on the main thread, so reading themeDataLiveData.value here sees
        // posted values once they have been dispatched.
        viewModelScope.launch {
            KitLog.debug(TAG, "updateInputAndThemeByCache themeId=$themeId")
            // Because getSelectedTheme falls back to cachedTheme, an id equal to the special
            // theme's code counts as unchanged when nothing is selected. A null or non-positive id
            // is ignored.
            if (getSelectedTheme()?.themeCode != themeId) {
                if (themeId != null && themeId > 0) {
                    val allThemeData = themeDataLiveData.value
                    // A placeholder with only the code set. applySelectedTheme posts the matching
                    // entry from the list, not this object.
                    val inputTheme = Theme(themeId, "", "", "", 1, "")
                    if (allThemeData != null) {
                        applySelectedTheme(inputTheme, allThemeData)
                    } else {
                        KitLog.debug(TAG, "loadInputCacheData, no all data not yet")
                        // Index -1 marks a theme that has no position in a list yet. selectedTheme
                        // is left unset, so hasSelectedTheme stays false.
                        selectedThemeLiveData.postValue(Pair(-1, inputTheme))
                    }
                }
            } else {
                KitLog.debug(TAG, "updateInputAndThemeByCache cache not change")
            }
        }
    }

    /**
     * Acts as a toggle: picking the already selected code again, or passing null, clears the
     * selection.
     */
    fun selectTopicType(theme: Theme?) {
        applySelectedTheme(theme, null)
    }

    private fun applySelectedTheme(theme: Theme?, topicData: ThemeData?) {
        KitLog.debug(TAG, "viewModel, select theme=$theme, currentSelectTopic=$selectedTheme")
        // Does nothing when neither the given data nor the LiveData holds a list.
        val allData = topicData ?: themeDataLiveData.value ?: return
        // selectedTheme is set even when no entry in the list matches the code. In that case
        // nothing is posted and the previous pair stays in the LiveData.
        if (theme != null && (selectedTheme == null || theme.themeCode != selectedTheme?.themeCode)) {
            selectedTheme = theme
            allData.themes.forEachIndexed { index, data ->
                if (data.themeCode == theme.themeCode) {
                    KitLog.debug(TAG, "viewModel, post ${data.themeName}")
                    selectedThemeLiveData.postValue(Pair(index, data))
                }
            }
        } else {
            KitLog.debug(TAG, "viewModel, post null!")
            selectedTheme = null
            selectedThemeLiveData.postValue(null)
        }
    }

    /**
     * Data of all topic types.
     */
    fun getThemeDataLiveData(): LiveData<ThemeData?> = themeDataLiveData

    /**
     * Topic type selected by client, else the special topic type.
     */
    fun getSelectedTheme(): Theme? {
        // Reads the posted pair, so this can lag a selection posted from another thread, and it
        // also returns the placeholder pair with index -1.
        return selectedThemeLiveData.value?.second ?: cachedTheme
    }

    /**
     * Selected topic type and the index of it in [themeDataLiveData].
     */
    fun getSelectedThemeLiveData(): LiveData<Pair<Int, Theme?>?> = selectedThemeLiveData

    /**
     * True if client has selected a topic type.
     */
    fun hasSelectedTheme(): Boolean = selectedTheme != null


    /**
     * Builds this view model through the kit view-model factory with the same context and kit
     * name.
     */
    class Factory(private val context: Context, private val kitName: String) :
        BaseViewModel.KitViewModelFactory(context, kitName) {

        override fun createViewModel(): TopicWritingInputViewModel {
            return TopicWritingInputViewModel(context, kitName)
        }
    }
}
