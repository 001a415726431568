/*
 * Public facade for the summary feature, passing every business call straight to a single
 * SummaryClient. The client is built with a SummaryDetector under the name "unified_summary". The
 * two plugin checks call KitSortable with that same name and never build the client. Each request
 * carries its own callback, so results and errors come back through the callback interfaces. The
 * Uri helpers grant or revoke read access to the package "com.oplus.aiunit" on one or more Uris.
 */
package com.oplus.unified.summary.sdk

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.oplus.unified.summary.sdk.callback.IEntityCompositionCallback
import com.oplus.unified.summary.sdk.callback.IParseFileCallback
import com.oplus.unified.summary.sdk.callback.IShareCallback
import com.oplus.unified.summary.sdk.callback.ISummaryCallback
import com.oplus.unified.summary.sdk.callback.ISummaryInitCallback
import com.oplus.unified.summary.sdk.callback.ISupportLanguageCallback
import com.oplus.unified.summary.sdk.callback.ITraceCallback
import com.oplus.unified.summary.sdk.common.BaseParseRequest
import com.oplus.unified.summary.sdk.common.BaseSummaryRequest
import com.oplus.unified.summary.sdk.common.SummaryInitParam
import com.oplus.unified.summary.sdk.function.SummaryClient
import com.oplus.unified.summary.sdk.function.SummaryDetector
import com.oplus.unified.summary.sdk.process.EntityCompositionRequest
import com.oplus.unified.summary.sdk.process.ShareLinkRequest
import com.oplus.unified.summary.sdk.process.SupportLanguagesRequest
import com.oplus.unified.summary.sdk.utils.AILogHelper

import detect.KitSortable

class UnifiedSummaryKit(private val context: Context) {

    companion object {

        const val TAG = "UnifiedSummaryKit"

        /**
         * A getter, so the fixed string is returned on each access; the detector and both
         * KitSortable checks use it, so they always name the same detector.
         */
        val detectorName: String
            get() = "unified_summary"
        /**
         * Returns the same value as detectorName.
         */
        val sceneName: String
            get() = detectorName
    }

    /**
     * Built on first use by any forwarding method, not at construction; Kotlin's default lazy is
     * synchronized, so concurrent first calls still create one client.
     */
    private val summaryClient: SummaryClient by lazy {
        SummaryClient(context, SummaryDetector(context, detectorName))
    }

    // ===================== 初始化流程 ===================
    /**
     * 检测设备是否支持Summary功能
     */
    fun isDeviceSupport(): Boolean {
        return summaryClient.isDeviceSupport()
    }

    /**
     * 检测 Summary Plugin 是否支持
     */
    fun isPluginSupport(): Boolean {
        // The third argument is passed as null; an unsupported result is logged before returning
        // false.
        if (!KitSortable.detectSupportFCS(context, detectorName, null)) {
            AILogHelper.e(TAG, "SummaryPlugin is not DetectAvailable")
            return false
        }
        return true
    }

    /**
     * 检测 Summary Plugin 是否可用
     */
    fun isPluginAvailable(): Boolean {
        // Logs the same message as isPluginSupport, so the log alone does not show which check
        // failed.
        if (!KitSortable.detectSupportAvailable(context, detectorName, null)) {
            AILogHelper.e(TAG, "SummaryPlugin is not DetectAvailable")
            return false
        }
        return true
    }

    /**
     * 初始化Plugin
     */
    fun initKit(param: SummaryInitParam) {
        summaryClient.initKit(param)
    }

    /**
     * Same as the one-argument overload, but the outcome is reported through the init callback's
     * onSuccess or onError.
     */
    fun initKit(param: SummaryInitParam, callback: ISummaryInitCallback) {
        summaryClient.initKit(param, callback)
    }

    /**
     * Release is keyed by the business tag rather than a session id.
     */
    fun release(bizTag: String) {
        summaryClient.release(bizTag)
    }

    fun grantUriPermission(images: Map<String, Uri>) {
        // The map key is only logged; each Uri gets read permission for that package, and an empty
        // map does nothing.
        images.forEach { (name, uri) ->
            AILogHelper.i(TAG, "grantUriPermission: name = $name, uri = $uri")
            context.grantUriPermission("com.oplus.aiunit", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
    }

    fun revokeUriPermission(images: Map<String, Uri>) {
        // Revokes the same read flag that grantUriPermission gives, for each Uri in the map.
        images.forEach { (name, uri) ->
            AILogHelper.i(TAG, "revokeUriPermission: name = $name, uri = $uri")
            context.revokeUriPermission("com.oplus.aiunit", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
    }

    // ===================== 业务流程 ====================
    /**
     * 文件解析
     */
    fun parseFile(request: BaseParseRequest, callback: IParseFileCallback) {
        summaryClient.parseFile(request, callback)
    }

    /**
     * 知识总结
     */
    fun getSummary(request: BaseSummaryRequest, callback: ISummaryCallback) {
        summaryClient.getSummary(request, callback)
    }

    /**
     * 回溯原文
     */
    fun traceOriginLocation(request: BaseSummaryRequest, callback: ITraceCallback) {
        summaryClient.traceOriginLocation(request, callback)
    }

    /**
     * 获取实体排列组合对列表
     */
    fun getEntityCombination(request: EntityCompositionRequest, callback: IEntityCompositionCallback) {
        summaryClient.getEntityCombination(request, callback)
    }

    /**
     * 获取支持的语言列表
     */
    fun getSupportLanguages(request: SupportLanguagesRequest, callback: ISupportLanguageCallback) {
        summaryClient.getSupportLanguages(request, callback)
    }

    /**
     * 获取分享链接
     */
    fun getShareLink(request: ShareLinkRequest, callback: IShareCallback) {
        // The public name differs from the client method it forwards to, summaryShare.
        summaryClient.summaryShare(request, callback)
    }

    /**
     * 停止业务
     */
    fun stopTask(sessionId: String) {
        // Cancels by session id, the same id that callbacks report.
        summaryClient.stopTask(sessionId)
    }
}
