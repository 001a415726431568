/*
 * Picks an extraction strategy for a page from its configured package and activity. It then asks
 * ViewExtractSDK for that page's view content on an IO coroutine and waits up to three seconds for
 * a callback to resume with a code. Each callback receives the scope and the continuation, while
 * text results are stored separately through updateCustomExtractResult in a shared field. extract
 * clears that field before and after every request, so only text stored in between counts.
 * mergeResult combines the resume code with that stored text into a Success or an Error.
 */
package com.oplus.aiwriter.framework.collect.viewextract

import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import android.os.ParcelFileDescriptor
import com.oplus.aiwriter.configmanager.bean.DataConfig
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.PackageUtils
import com.oplus.viewextract.ViewExtractSDK
import java.io.File
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

internal object CustomExtractManager {
    private const val TAG = "CustomExtractManager"
    private const val KEY_FILE_DESCRIPTOR = "parcel_file_descriptor"
    private const val ENABLE_VIEW_GROP = "enable_view_group"
    private const val SPECIFIC_TYPE = "specific_type"
    private const val RESULT_TYPE = "resultType"
    private const val SPECIFIC_CLASS = "specific_class"
    private const val TEXT_SUFFIX = ".txt"
    /**
     * Set only by the H5 path and handed to its callback; each H5 request replaces both values.
     */
    internal var parcelFileDescriptor: ParcelFileDescriptor? = null//h5相关
    internal var htmlFile: File? = null
    private val PAGE_AMAP_INFO: Pair<String, String> = Pair("com.autonavi.minimap", "com.autonavi.map.activity.SplashActivity")
    val PAGE_DOUYIN_SEARCH_INFO: Pair<String, String> =
        Pair("com.ss.android.ugc.aweme", "com.bytedance.android.anniex.container.AnnieXHostActivity")
    private val PAGE_JINDONG_INFO = Pair("com.jingdong.app.mall","com.jingdong.app.mall.WebActivity")
    private val PAGE_TAOBAO_INFO = Pair("com.taobao.taobao","com.taobao.themis.container.app.TMSActivity")
    private val PAGE_IDLEFISH_INFO = Pair("com.taobao.idlefish","com.idlefish.flutterbridge.flutterboost.boost.FishFlutterBoostTransparencyActivity")
    private val PAGE_LIVEDUMMY_INFO = Pair("com.ss.android.ugc.aweme","com.ss.android.ugc.aweme.live.LiveDummyActivity")
    private val PAGE_BULLET_INFO = Pair("com.ss.android.ugc.aweme","com.ss.android.ugc.aweme.bullet.ui.BulletContainerActivity")

    /**
     * Read by mergeResult; cleared by extract before the request and again after merging.
     */
    private var customExtractTextResult: CustomExtractTextResult? = null

    /**
     * 3000 ms; if no callback has resumed by then, extract gives up.
     */
    private const val EXTRACT_TIMEOUT = 3 * 1000L
    enum class SceneExtractionType{
        POS_EXTRACT,NEG_EXTRACT,AMAP_EXTRACT,DOUYIN_EXTRACT,H5_EXTRACT,ACCESSIBILITY_EXTRACT
    }

    /**
     * The default depends on reverseViewList: a non-empty list gives NEG_EXTRACT, while null or
     * empty gives POS_EXTRACT. An exact match of packageList and activityList against one of the
     * known pairs overrides it. Several pairs share a package, so the activity decides between
     * DOUYIN_EXTRACT and ACCESSIBILITY_EXTRACT. A package from one pair with an activity from
     * another matches nothing and keeps the default.
     */
    fun getExtractType(dataConfig: DataConfig): SceneExtractionType {
        var type = if (dataConfig.reverseViewList?.isNotEmpty() == true) SceneExtractionType.NEG_EXTRACT else SceneExtractionType.POS_EXTRACT
        type = if (dataConfig.packageList == PAGE_AMAP_INFO.first && dataConfig.activityList == PAGE_AMAP_INFO.second) {
            SceneExtractionType.AMAP_EXTRACT
        } else if (dataConfig.packageList == PAGE_DOUYIN_SEARCH_INFO.first && dataConfig.activityList == PAGE_DOUYIN_SEARCH_INFO.second) {
            SceneExtractionType.DOUYIN_EXTRACT
        }else if (dataConfig.packageList == PAGE_JINDONG_INFO.first && dataConfig.activityList == PAGE_JINDONG_INFO.second) {
            SceneExtractionType.H5_EXTRACT
        }else if (dataConfig.packageList == PAGE_TAOBAO_INFO.first && dataConfig.activityList == PAGE_TAOBAO_INFO.second) {
            SceneExtractionType.H5_EXTRACT
        }else if (dataConfig.packageList == PAGE_IDLEFISH_INFO.first && dataConfig.activityList == PAGE_IDLEFISH_INFO.second) {
            SceneExtractionType.ACCESSIBILITY_EXTRACT
        }else if (dataConfig.packageList == PAGE_LIVEDUMMY_INFO.first && dataConfig.activityList == PAGE_LIVEDUMMY_INFO.second) {
            SceneExtractionType.ACCESSIBILITY_EXTRACT
        }else if (dataConfig.packageList == PAGE_BULLET_INFO.first && dataConfig.activityList == PAGE_BULLET_INFO.second) {
            SceneExtractionType.ACCESSIBILITY_EXTRACT
        } else {
            type//默认值
        }
        return type
    }

    /**
     * Only stores the value. If it is stored while no extract is running, the next extract
     * discards it at its reset.
     */
    fun updateCustomExtractResult(result : CustomExtractTextResult) {
        customExtractTextResult = result
    }

    suspend fun extract(
        context: Context,
        coroutineScope: CoroutineScope,
        type: SceneExtractionType,
        packageName: String,
        topComponent: ComponentName? = null
    ): CustomExtractResult {
        customExtractTextResult = null //重新获取，每次请求前重置一遍
        // On timeout the block is cancelled and null is replaced by 101, so a late resumeIfActive
        // from a callback finds the continuation inactive and does nothing.
        val code = withTimeoutOrNull(EXTRACT_TIMEOUT) {
            suspendCancellableCoroutine { continuation ->
                requestViewExtractTree(context, coroutineScope, continuation, type, packageName, topComponent)
            }
        } ?: 101 // 超时错误码
        // The merge reads the stored text before also clears it, so the reset cannot hide this
        // request's result.
        return mergeResult(code).also {
            customExtractTextResult = null
        }
    }

    private fun requestViewExtractTree(
        context: Context,
        coroutineScope: CoroutineScope,
        continuation: CancellableContinuation<Int>,
        type: SceneExtractionType,//不同类型走不同逻辑
        packageName: String,
        topComponent: ComponentName?
    ) {
        // Returns at once; the continuation is resumed later, either by the chosen callback or by
        // the catch block below.
        coroutineScope.launch(Dispatchers.IO) {
            try {
                //未传入组件时按包名查找，仍找不到时取顶层Activity的短类名
                val topComponentName = topComponent ?: PackageUtils.getTopComponentByPackage(context, packageName)
                // topClassName may still be null here and is passed to the SDK as is.
                val topClassName = topComponentName?.className ?: PackageUtils.getTopActivityComponent()?.shortClassName
                KitLog.debug(TAG, "requestViewExtractTree topClassName:${topComponentName?.className},type:$type")
                val extras = Bundle()
                // Every callback gets the same scope and continuation, so whichever path runs is
                // the one that resumes extract with a code.
                val callback = when (type) {
                    SceneExtractionType.POS_EXTRACT -> CustomOnExtractViewTreeCallback(coroutineScope, continuation) //普通提取
                    SceneExtractionType.NEG_EXTRACT -> CustomOnExtractViewAllCallback(coroutineScope, continuation) //反选提取
                    SceneExtractionType.AMAP_EXTRACT -> {//高德场景
                        CustomOnExtractViewDeepCallback(coroutineScope, continuation)
                    }
                    SceneExtractionType.DOUYIN_EXTRACT -> {//短视频场景提取
                        CustomOnExtractViewHostCallback(coroutineScope, continuation)
                    }
                    SceneExtractionType.H5_EXTRACT -> {//H5提取 使用定向提取能力 提取到文件里
                        //1.定向提取
                        //2.extras里面SPECIFIC_TYPE传0，RESULT_TYPE传1，ENABLE_VIEW_GROUP传false
                        //3.用fd返回结果
                        htmlFile = File(context.applicationContext.filesDir, "${System.currentTimeMillis()}$TEXT_SUFFIX").also { file ->
                            parcelFileDescriptor = ParcelFileDescriptor.open(
                                file,
                                ParcelFileDescriptor.MODE_READ_WRITE or ParcelFileDescriptor.MODE_CREATE
                            )
                        }
                        extras.apply {
                            putInt(SPECIFIC_TYPE, 0)
                            putInt(RESULT_TYPE, 1)
                            putBoolean(ENABLE_VIEW_GROP, false)
                            putParcelable(KEY_FILE_DESCRIPTOR, parcelFileDescriptor)
                        }
                        CustomOnExtractViewH5Callback(coroutineScope, continuation, htmlFile, parcelFileDescriptor)
                    }
                    else -> {//其余场景兜底
                        CustomOnExtractViewTreeCallback(coroutineScope, continuation)
                    }

                }
                // Only H5 uses requestSpecificViewExtract with the filled extras; every other type
                // sends an empty Bundle to requestViewExtractTree.
                if (type == SceneExtractionType.H5_EXTRACT) {//目前h5用定向提取的方式提取，需要单独调用方法
                    ViewExtractSDK.requestSpecificViewExtract(callback, extras, topClassName)
                } else {
                    ViewExtractSDK.requestViewExtractTree(callback, extras, topClassName)
                }
            } catch (th: Throwable) {
                KitLog.errorWithThrowable(TAG, "requestViewExtractTree, error", th)
                continuation.resumeIfActive(CustomExtractResult.EXTRACT_CODE_EXTRACT_ERROR)
            }
        }
    }

    /**
     * Returns an Error when the stored text is missing or isNullOrError reports it. That Error
     * carries extractCode and the text's own code, which is null when nothing was stored: a
     * timeout with no text gives Error(101, null). Otherwise it returns a Success holding the text
     * view list.
     */
    private fun mergeResult(extractCode: Int): CustomExtractResult {//结果做汇总
        val textResult = customExtractTextResult
        KitLog.debug(TAG, "mergeResult, extractCode:$extractCode, textResult:${textResult?.code}")
        return if (textResult.isNullOrError()) {
            CustomExtractResult.Error(extractCode, textResult?.code)
        } else {
            CustomExtractResult.Success(textResult?.getTextViewList())
        }
    }
}
