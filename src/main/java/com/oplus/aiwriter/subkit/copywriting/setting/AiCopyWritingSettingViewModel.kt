/*
 * Holds the state of the copy-writing settings screen: the tune selection, the writing config and
 * the platform list. loadSelectData takes the starting TuneBean and the platform-style flag from a
 * Bundle. cacheSelectData records the user's pick, and getSelectedBean returns that pick, or the
 * starting bean if there is none. loadConfigData reads the config saved under "writeconfig", falls
 * back to a default when nothing is saved, and posts the config and the platform list from a
 * background coroutine.
 */
package com.oplus.aiwriter.subkit.copywriting.setting

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.oplus.ai.sdk.multimodal.result.GetWriteConfigResult
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.common.base.bean.AppPlatformItem
import com.oplus.aiwriter.framework.cache.KitCache
import com.oplus.aiwriter.subkit.copywriting.CopyWritingManager
import com.oplus.aiwriter.subkit.copywriting.bean.TuneBean
import com.oplus.aiwriter.utils.JsonUtils
import com.oplus.aiwriter.utils.KitLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AiCopyWritingSettingViewModel : ViewModel() {
    private val logTag = "AiCopyWritingSettingViewModel"

    val configLiveData = MutableLiveData<GetWriteConfigResult?>()
    val platformsLiveData = MutableLiveData<List<AppPlatformItem>?>()

    private var selectedBean: TuneBean? = null
    private var cachedBean: TuneBean? = null
    private var supportPlatformStyle = false

    fun cacheSelectData(tuneBean: TuneBean) {
        KitLog.debug(logTag, "cacheSelectData: $tuneBean")
        this.selectedBean = tuneBean
    }

    fun getSelectedBean(): TuneBean? = selectedBean ?: cachedBean

    fun loadSelectData(bundle: Bundle?) {
        // Once a bean has been loaded, later calls keep it and the earlier flag and ignore the new
        // bundle. A null bundle leaves cachedBean null, so the next call reads again.
        if (this.cachedBean != null) return

        this.cachedBean = bundle?.getSerializable("cache_bean", TuneBean::class.java)?.copy()
        // A missing bundle gives false.
        this.supportPlatformStyle = bundle?.getBoolean("isSupportPlatformStyle") ?: false
        KitLog.debug(logTag, "loadSelectData: ${this.cachedBean}, isSupportPlatformStyle: $supportPlatformStyle")
    }

    fun isSupportPlatformStyle() = supportPlatformStyle

    fun loadConfigData() {
        // This runs on Dispatchers.Default, so results go out through postValue rather than
        // setValue.
        viewModelScope.launch(Dispatchers.Default) {
            val cache = KitCache(AppContextProvider.appContext)
            val value = cache.getString("writeconfig")

            val result =
                JsonUtils.fromJson(
                    if (value.isNullOrBlank()) {
                        // With no cached config the default from resolveDefaultWritingConfig is
                        // parsed as the JSON input.
                        CopyWritingManager.resolveDefaultWritingConfig(AppContextProvider.appContext)
                    } else {
                        value
                    },
                    GetWriteConfigResult::class.java,
                )

            // A null parse posts nothing, so configLiveData keeps its earlier value. A null
            // platform list is posted as an empty list, so observers always get a list.
            result?.let { configLiveData.postValue(it) }
            val platforms = CopyWritingManager.getAppPlatformList()
            platformsLiveData.postValue(platforms ?: emptyList())
            cache.close()
        }
    }
}
