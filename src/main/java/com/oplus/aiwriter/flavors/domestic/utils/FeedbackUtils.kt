/*
 * Runs the feedback SDK flow. startFeedback clears the batch flag, then getDuid looks up a DUID in
 * a coroutine on defaultScope. If none arrives, a stored device ID is used, and then the SDK is
 * configured, a request listener is registered and the page opens. The listener saves each kind of
 * request data into StatisticsManager on ioScope, but only for the first non-empty batch after
 * each startFeedback.
 */
package com.oplus.aiwriter.flavors.domestic.utils

import android.app.Activity
import android.content.Context
import colorres.ColorResUtils
import com.customer.feedback.sdk.FeedbackHelper
import com.customer.feedback.sdk.model.RequestData
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.framework.cache.statisticsdick.StatisticsManager
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.PackageUtils
import com.oplus.aiwriter.utils.PolicyInfo
import com.support.appcompat.R.attr
import darkmode.DarkModeUtils
import idinfo.IdInfo
import kotlinx.coroutines.launch
import stdid.StdIdHelper

object FeedbackUtils {
    private const val TAG = "FeedbackUtils"

    // Ensures the request data is recorded only once per feedback session
    private var feedbackRequested = false

    @JvmStatic
    fun getDuid(activity: Activity, callBack: FeedbackCallback) {
        // Both callbacks run inside this coroutine after initSdk. The DUID value is passed on
        // unchecked, and startFeedback handles null or empty values.
        AppContextProvider.defaultScope.launch {
            StdIdHelper.initSdk(activity)
            if (StdIdHelper.isSupported()) {
                val oaid = StdIdHelper.getId(activity, IdInfo.DUID)
                val checkResult = StdIdHelper.getCheckResult(activity)
                val duid = oaid.getValue()
                KitLog.debug(TAG, "domestic getDuid checkResult: $checkResult, duid: $duid")
                callBack.onDuidResult(duid)
            } else {
                KitLog.warn(TAG, "domestic getDuid: StdIDSDK not supported")
                callBack.onFeedbackError(-1)
            }
        }
    }

    @JvmStatic
    private fun getFeedbackData(context: Context?) {
        KitLog.debug(TAG, "domestic getFeedbackData ")
        if (context == null) {
            return
        }
        FeedbackHelper.setRequestMadeListener(object : FeedbackHelper.RequestMadeCallback {
            override fun onRequestMade(list: List<RequestData>) {
                // An empty batch returns before the flag is set, so a later non-empty batch can
                // still be recorded.
                if (list.isEmpty()) {
                    return
                }
                if (feedbackRequested) {
                    return
                }
                // The flag is set before the save coroutine starts. Any batch arriving after this
                // one is dropped until startFeedback clears the flag.
                feedbackRequested = true
                AppContextProvider.ioScope.launch {
                    for (data in list) {
                        // Each element is saved separately. Feedback and Log save an empty string,
                        // so only the fact that they were requested is kept; the other kinds save
                        // the SDK-supplied content.
                        when (data) {
                            is RequestData.Brand -> StatisticsManager.saveData(StatisticsManager.Model.INFO_BRAND, data.content)
                            is RequestData.Contact -> StatisticsManager.saveData(StatisticsManager.Model.INFO_CONTACT, data.content)
                            is RequestData.Feedback -> StatisticsManager.saveData(StatisticsManager.Model.INFO_FEEDBACK, "")
                            is RequestData.Log -> StatisticsManager.saveData(StatisticsManager.Model.INFO_ERROR_LOG, "")
                            is RequestData.Model -> StatisticsManager.saveData(StatisticsManager.Model.INFO_MODEL, data.content)
                            is RequestData.OpenId -> StatisticsManager.saveData(StatisticsManager.Model.INFO_DEVICE_CODE, data.content)
                            is RequestData.Os -> StatisticsManager.saveData(StatisticsManager.Model.INFO_OS_VERSION, data.content)
                            is RequestData.Statistics -> StatisticsManager.saveData(StatisticsManager.Model.INFO_STATISTICS, data.content)
                        }
                    }
                }
            }
        })
    }

    @JvmStatic
    private fun openFeedbackPage(activity: Activity) {
        val feedbackHelper = FeedbackHelper.getInstance(activity)
        // status is null whenever getInstance returned null, because ?. then skips openFeedback.
        val status = feedbackHelper?.openFeedback(activity)
        if (status == null) {
            KitLog.error(TAG, "openFeedbackPage: FeedbackHelper instance is null")
        }
    }

    @JvmStatic
    private fun configureFeedbackSdk(activity: Activity, deviceId: String) {
        FeedbackHelper.setId(deviceId)
        val versionName = PackageUtils.getVersionName(activity)
        if (versionName != null) {
            FeedbackHelper.setAppVersion(versionName)
        }
        // Night mode maps to UI mode 0 and day mode to 1, checked on the application context.
        val i = if (DarkModeUtils.isNightMode(AppContextProvider.appContext)) 0 else 1
        FeedbackHelper.setUiMode(i)
        FeedbackHelper.setThemeColor(ColorResUtils.getAttrColor(activity, attr.couiColorPrimary))
        FeedbackHelper.setNetworkUserAgree(true)
        FeedbackHelper.setDataSavedCountry(0)
    }

    @JvmStatic
    fun startFeedback(activity: Activity?) {
        if (activity == null) {
            KitLog.warn(TAG, "startFeedback: domestic activity is null")
            return
        }
        KitLog.debug(TAG, "domestic initFeedBack")
        // Clearing the flag lets this session's listener record one batch again.
        feedbackRequested = false
        getDuid(activity, object : FeedbackCallback {
            override fun onDuidResult(duid: String?) {
                var resolvedDeviceId = duid
                // An empty DUID counts as missing: "" becomes null and triggers the PolicyInfo
                // fallback.
                if (resolvedDeviceId == null || resolvedDeviceId.length == 0) {
                    resolvedDeviceId = null
                }
                // Falls back to the locally stored device ID when no DUID is available
                if (resolvedDeviceId == null) {
                    resolvedDeviceId = PolicyInfo.getDeviceId(activity)
                }
                // If the fallback is also null or empty, the flow ends with an error log only: no
                // SDK setup, no listener, no page. Otherwise setup runs first, then the listener,
                // then the page.
                if (resolvedDeviceId == null || resolvedDeviceId.length == 0) {
                    KitLog.error(TAG, "startFeedback: device ID is empty")
                } else {
                    configureFeedbackSdk(activity, resolvedDeviceId)
                    getFeedbackData(activity)
                    openFeedbackPage(activity)
                }
            }

            override fun onFeedbackError(code: Int?) {
                KitLog.debug(TAG, "domestic startFeedback have a error：" + code + " ")
                // A failed DUID lookup takes the same path with null, so the stored device ID is
                // still tried.
                onDuidResult(null)
            }
        })
    }

    /**
     * getDuid calls onDuidResult when the ID SDK reports support, and onFeedbackError with -1
     * otherwise.
     */
    interface FeedbackCallback {
        fun onDuidResult(duid: String?)
        fun onFeedbackError(code: Int?)
    }
}
