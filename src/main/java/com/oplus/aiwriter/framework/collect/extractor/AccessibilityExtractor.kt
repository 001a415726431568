/*
 * Forwards extraction and text insert or replace requests to the accessibility service by writing
 * them into the service's shared companion accessor and starting the service; results come back
 * through callbacks stored on that accessor. Both request methods first check the domestic
 * accessibility switch and report failure at once when it is off, without touching the accessor.
 * Because the accessor is shared, each request overwrites the previous request's fields, and
 * release clears them and may stop the service.
 */
package com.oplus.aiwriter.framework.collect.extractor

import android.content.Context
import android.os.Bundle
import com.oplus.aiwriter.framework.collect.accessibility.AccessibilityUtils
import com.oplus.aiwriter.framework.collect.accessibility.KitExtractorAccessibilityService
import com.oplus.aiwriter.framework.collect.base.ExtractionCallback
import com.oplus.aiwriter.framework.collect.config.ExtractConfigManager
import com.oplus.aiwriter.utils.KitLog

class AccessibilityExtractor {
    companion object {
        private const val TAG = "AccessibilityExtractor"
    }

    /**
     * Set by either request method once the switch check passes. Release treats non-null as a
     * pending request, so a release after a refused request only logs an error.
     */
    private var context: Context? = null

    fun extract(
        context: Context,
        callPackage: String,
        callBack: ExtractionCallback
    ) {
        val accessibilityEnabled = ExtractConfigManager.isAccessibilityEnabledDomestic(context)
        if (!accessibilityEnabled) {
            KitLog.error(TAG, "extractAndCheckInsert accessibility switch is close")
            callBack.onFailure(TAG)
            return
        }

        this.context = context
        // The result is only logged, and the service is started whether or not it is already
        // enabled.
        val isEnable = AccessibilityUtils.isServiceEnabled(context)
        KitLog.debug(TAG, "extractAndCheckInsert isEnable:$isEnable")
        // 启动服务
        AccessibilityUtils.startExtractorService(context)

        // KitExtractorAccessibilityService 的伴生对象
        val accessor = KitExtractorAccessibilityService.accessor
        // 功能类型：提取
        accessor.functionType = 5
        // In this method the service is started before the function type and callback are set on
        // the accessor.
        accessor.extractCallback = callBack
    }

    // callback 回调插入或替换的结果，无障碍开关关闭时回调 false
    fun insertOrReplaceText(
        isInsert: Boolean,
        context: Context,
        text: String,
        title: String?,
        oldText: String?,
        selectBundle: Bundle?,
        callback: (insertSuccess: Boolean) -> Unit
    ) {
        val accessibilityEnabled = ExtractConfigManager.isAccessibilityEnabledDomestic(context)
        if (!accessibilityEnabled) {
            KitLog.error(TAG, "insertText accessibility switch is close")
            callback(false)
            return
        }

        this.context = context

        val accessor = KitExtractorAccessibilityService.accessor
        // 1 表示插入文本，4 表示替换文本
        if (isInsert) {
            accessor.functionType = 1
        } else {
            accessor.functionType = 4
        }
        KitLog.debug(TAG, "insertOrReplaceText accessibility selectBundle:$selectBundle")
        accessor.extraBundle = selectBundle
        accessor.contentText = text
        accessor.titleText = title
        accessor.oldText = oldText
        // The callback stays on the accessor until release clears it. In this method every request
        // field is set before the service is started.
        accessor.insertResultCallback = callback

        // 启动服务
        AccessibilityUtils.startExtractorService(context)
    }

    // 释放上下文，并清空服务伴生对象中的回调与状态
    fun release() {
        if (context != null) {
            KitLog.debug(TAG, "release stopExtractorService")
            val accessor = KitExtractorAccessibilityService.accessor
            // The service keeps running while the accessor reports monitoring enabled, but the
            // request state below is cleared in both cases.
            if (!accessor.isMonitorEnabled) {
                AccessibilityUtils.stopExtractorService(context!!)
            }

            context = null
            accessor.insertResultCallback = null
            accessor.supportInsertCallback = null
            accessor.titleText = null
            accessor.contentText = null
            accessor.oldText = null
            accessor.extractCallback = null
            accessor.accessibilityListener = null
            accessor.extraBundle = null
            // -1 is written back as the function type, which differs from the 1, 4 and 5 written
            // by the request methods.
            accessor.functionType = -1
        } else {
            KitLog.error(TAG, "release context isEmpty")
        }
    }
}
