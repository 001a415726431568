/*
 * Fetches popup config from the server in a background coroutine and writes the result through
 * PopupConfigStorage. It returns at once when network use is not agreed. It sends the locally
 * stored version, which is null when nothing is stored, together with the lowercased region. The
 * update date is saved only for the three handled response codes, so other codes, a blank ID or an
 * exception leave it unchanged and PopupConfigLocalRepo requests again on its next call.
 */
package com.oplus.aiwriter.configmanager.popupconfig

import android.content.Context
import app.identity.ClientIdentity
import app.network.KitApiFactory
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.configmanager.bean.PopupConfigBean
import com.oplus.aiwriter.configmanager.utils.ConfigUtils
import com.oplus.aiwriter.framework.network.bean.PopupConfigRequest
import com.oplus.aiwriter.utils.JsonUtils
import com.oplus.aiwriter.utils.KitConfig
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.SystemPropertyUtils
import kotlinx.coroutines.launch

internal object PopupConfigRemoteRepo {

    private const val TAG = "PopupConfigRemoteRepo"

    @JvmStatic
    fun requestPopupConfig(context: Context) {
        if (!ConfigUtils.isNetworkAgreed(context)) {
            return
        }

        AppContextProvider.ioScope.launch {
            val region = SystemPropertyUtils.getString("ro.oplus.pipeline.region", "").lowercase()
            val localPopupConfig = PopupConfigStorage.getConfig(context)
            val popupConfigRequest = PopupConfigRequest(
                KitConfig.generateRequestId("popup_config"), localPopupConfig?.version, region
            )
            try {
                val secondaryId = ClientIdentity.getSecondaryId(context)
                // Ending here skips saveUpdateDate, so the date check in PopupConfigLocalRepo
                // fails again and another request is attempted on the next lookup.
                if (secondaryId.isBlank()) {
                    KitLog.warn(TAG, "[getPopupsConfig]baseUrl is null, can't request.")
                    return@launch
                }
                val resp =
                    KitApiFactory.createApi(secondaryId)
                        .getPopupsConfig(popupConfigRequest)
                KitLog.info(TAG, "[getPopupsConfig]:{code:" + resp.code + ",msg:" + resp.msg + "}")

                when (resp.code) {
                    -1402 -> {
                        // For this code and -1300, a stored config keeps its content but its type
                        // is set to -1. Passing a null string makes saveConfig reserialize it.
                        // When nothing is stored, only the date is saved.
                        KitLog.warn(TAG, "getPopupsConfig, noMatchCountry!")
                        localPopupConfig?.apply {
                            type = -1
                            PopupConfigStorage.saveConfig(context, this, null)
                        }
                        PopupConfigStorage.saveUpdateDate(context)
                    }

                    -1300 -> {
                        KitLog.warn(TAG, "getPopupsConfig, Config no update!")
                        localPopupConfig?.apply {
                            type = -1
                            PopupConfigStorage.saveConfig(context, this, null)
                        }
                        PopupConfigStorage.saveUpdateDate(context)
                    }

                    200 -> {
                        // Serializing the data once lets the same JSON string be both parsed into
                        // PopupConfigBean and persisted, so saveConfig does not serialize it a
                        // second time.
                        val json = JsonUtils.toJson(resp.data)
                        val config = JsonUtils.fromJson(json, PopupConfigBean::class.java)
                        PopupConfigStorage.saveConfig(context, config, json)
                        PopupConfigStorage.saveUpdateDate(context)
                    }

                    else -> {
                        // Responses with other codes are only logged, leaving the stored config
                        // and date untouched.
                        KitLog.error(TAG, JsonUtils.toJson(resp))
                    }
                }

            } catch (e: Throwable) {
                KitLog.error(TAG, e.stackTraceToString())
            }
        }
    }
}
