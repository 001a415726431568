/*
 * Collects the content of the top page for a calling package and hands it to kits that ask for it.
 * extractTopPageData resets the shared state, suspends until KitContentManager reports a result,
 * and builds a PageContentBean from it. It then applies selection flags from the bundle and
 * completes extractDeferred; when image data is present it first creates screenShotDeferred and
 * fills in the images in a background coroutine. getPageContent, getPageData and
 * isSupportInsertText suspend on these deferreds, so they read the latest extraction once it is
 * ready. All state sits in singleton fields that resetExtractionState clears, so each extraction
 * replaces the one before it.
 */
package com.oplus.aiwriter.runtime

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.accessibility.AccessibilityNodeInfo
import app.bridge.Bridges
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.framework.collect.KitContentManager
import com.oplus.aiwriter.framework.collect.base.ExtractionListener
import com.oplus.aiwriter.framework.collect.base.ExtractionResult
import com.oplus.aiwriter.framework.collect.utils.BitmapExtractUtil
import com.oplus.aiwriter.runtimeinterface.controls.bean.PageContentBean
import com.oplus.aiwriter.utils.FileUtils
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.PackageUtils
import com.oplus.aiwriter.utils.TextFormatUtils
import java.lang.ref.WeakReference
import kotlin.random.Random
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONArray
import com.oplus.aiwriter.utils.BundleUtils

object KitExtractUtil {

    private const val TAG = "KitExtractUtil"

    /**
     * Bean of the latest extraction; it stays null after a reset and when extraction yields no
     * result.
     */
    private var currentPageContent: PageContentBean ?= null
    /**
     * Created only when the result carries image data and a top class name; completed with true
     * once the images are stored and with false on reset.
     */
    private var screenShotDeferred: CompletableDeferred<Boolean> ?= null
    /**
     * Value returned by isSupportInsertText; set from the extraction result, then overridden by
     * checkTextSelector whenever the bundle carries a selection start index.
     */
    private var supportInsertText = false
    /**
     * Gate for readers: reset installs a fresh one and extractTopPageData completes it with true
     * once the text fields are set. The next reset completes an older one with false, so earlier
     * waiters are released.
     */
    private var extractDeferred: CompletableDeferred<Boolean>? = null
    private var cachedNodeInfo: AccessibilityNodeInfo? = null

    /**
     * Weak, so the manager can be collected between extractions; getContentManager rebuilds it
     * when the reference is empty.
     */
    @Volatile private var contentManagerRef: WeakReference<KitContentManager>? = null

    /**
     * 获取 KitContentManager，优先复用弱引用中的实例，防止频繁创建
     */
    @JvmStatic
    private fun getContentManager(context: Context): KitContentManager {
        // 1. 尝试从弱引用中获取，如果获取到了且还没被回收，直接复用
        var manager = contentManagerRef?.get()
        if (manager != null) {
            return manager
        }
        // 2. 如果没获取到（可能是第一次调用，或者被系统回收了）
        // 注意：这里尽量使用 applicationContext 来保持该对象的生命周期与 App 进程一致
        val appContext = context.applicationContext
        manager = KitContentManager(appContext)
        // 3. 更新引用
        contentManagerRef = WeakReference(manager)
        return manager
    }

    /**
     * 协程兼容版 入口
     */
    @JvmStatic
    suspend fun extractTopPageData(context: Context, callPackage: String, isTopZoomWindow: Boolean,
                                   bundle: Bundle?) {
        // Must run first: it releases waiters of the previous round and installs the
        // extractDeferred that getPageData will wait on.
        resetExtractionState()
        KitLog.debug(TAG, "extractTopPageData start extract callPackage:$callPackage")
        val startTime = System.currentTimeMillis()
        // 1. 接收协程返回的结果
        val extractRes = extractWithRetry(context, callPackage)

        // 2. 这里的代码在 await 结束后执行
        if (extractRes != null) {
            // Only a non-null result creates currentPageContent. On failure it stays null from the
            // reset, so the later null-safe writes do nothing.
            processExtractionResult(extractRes, bundle, callPackage)
        } else {
            // 如果结果为空（失败），在这里处理失败逻辑
            KitLog.error(TAG, "extractTopPageData failed after all retries")
        }

        // Runs even after a failure, so a selection index in the bundle still sets
        // supportInsertText.
        checkTextSelector(bundle, currentPageContent)
        //主流程走完就动态更新了，视觉的图片提取后面另起一个协程更新图片
        val topClassName = extractRes?.topClassName
        val imgData = extractRes?.imageData
        val imgSize = imgData?.length() ?: 0
        // The same three checks guard the launch below. They must agree, so that a deferred is
        // never created without a coroutine to complete it.
        if (imgSize > 0 && imgData != null && topClassName != null) {
            screenShotDeferred = CompletableDeferred()
        }
        // From here on, readers see the text and the insert flag, while images may still be
        // pending.
        extractDeferred?.complete(true)
        KitLog.debug(TAG, "extractTopPageData extract img imgLength:$imgSize topCls:$topClassName")
        if (imgSize > 0 && imgData != null && topClassName != null) {
            AppContextProvider.ioScope.launch {
                // screenShotDeferred was created before extractDeferred completed, so a
                // getPageData call waits here for the images.
                // The type of the first element picks the path: Int entries go to
                // BitmapExtractUtil, Rect entries are captured as screenshots. Any other type
                // yields null image data.
                val extractImgArr: JSONArray? = when (imgData.get(0)) {
                    // A. 通过 BitmapExtractUtil 提取图片
                    is Int -> {
                        BitmapExtractUtil.getExtractImages(imgData, topClassName)
                    }

                    // B. 按图片对应的Rect截图
                    is android.graphics.Rect -> {
                        val pathArr = JSONArray()
                        KitLog.debug(TAG, "extractTopPageData start screen shot")
                        extraByScreenShot(context, pathArr, imgData, isTopZoomWindow)
                        pathArr
                    }
                    else -> {
                        KitLog.error(TAG, "extractTopPageData extract img type err")
                        null
                    }
                }
                currentPageContent?.extractImageData = extractImgArr
                // Completing with true also unblocks getPageData when the image array came out
                // null.
                screenShotDeferred?.complete(true)
                KitLog.debug(TAG, "extractTopPageData extract img end:${extractImgArr.toString()}")
            }
        } else {
            // Without the background path, the raw image array (possibly empty) is stored, or null
            // when extraction failed.
            currentPageContent?.extractImageData = extractRes?.imageData
        }
        KitLog.debug(TAG, "extractTopPageData end use times" + (System.currentTimeMillis() - startTime))
    }

    /**
     * 协程包装的重试逻辑
     * 这里保持了 onFail 的重发特性，直到成功或彻底失败
     */
    @JvmStatic
    private suspend fun extractWithRetry(
        context: Context,
        callPackage: String
    ): ExtractionResult? = suspendCancellableCoroutine { continuation ->
        var retryCount = 1

        // 定义递归调用的方法
        fun startExtraction() {
            // The listener may resume the continuation; the last argument 1500 is passed through
            // to extract unchanged.
            getContentManager(context).extract(callPackage, object : ExtractionListener {
                // KitContentManager calls onError when the extraction gave no result.
                override fun onError() {
                    // retryCount starts at 1, so this check is false on the first call and control
                    // falls through to resume with null.
                    if (retryCount < 1) {
                        retryCount++
                        KitLog.warn(TAG, "performExtraction onFail retry:$retryCount")
                        startExtraction()
                        return
                    }
                    // The cancellation handler and the callbacks can both reach a resume, so each
                    // checks isCompleted first.
                    if (!continuation.isCompleted) {
                        continuation.resume(null, null)
                    }
                }

                override fun onResult(data: ExtractionResult) {
                    // Text counts if either array has entries; for example, an empty textData with
                    // a pageTextData of two entries still counts as text.
                    val hasText = data.textData.length() > 0 || (data.pageTextData?.length() ?: 0) > 0
                    val hasImage = data.imageData.length() > 0
                    // 文字和图片都为空时重试
                    if (retryCount < 1 && !hasText && !hasImage) {
                        retryCount++
                        KitLog.warn(TAG, "performExtraction onSuccess retry:$retryCount")
                        startExtraction()
                        return
                    }
                    if (!continuation.isCompleted) {
                        continuation.resume(data, null)
                    }
                }
            }, 1500)
        }
        startExtraction()

        // 当协程被取消时，取消底层操作
        continuation.invokeOnCancellation {
            KitLog.warn(TAG, "extractWithRetry coroutine cancelled")
            // Stops the manager's pending work; after cancellation the suspended caller gets no
            // result from it.
            contentManagerRef?.get()?.cancel()
            if (!continuation.isCompleted) {
                continuation.resume(null, null)
            }
        }
    }

    /**
     * 处理提取结果的具体业务逻辑
     */
    @JvmStatic
    private fun processExtractionResult(extraRes: ExtractionResult, bundle: Bundle?, callPackage: String) {
        // 创建BeanObj
        currentPageContent = PageContentBean().apply {
            // A fresh bean for each result, so nothing from an earlier page carries over.
            pageTextData = extraRes.pageTextData
        }
        if(extraRes.textData.length() > 0){
            // Only the first element of textData becomes the bean's text.
            currentPageContent?.setText(extraRes.textData.get(0).toString())
            currentPageContent?.textFromInputMethod = extraRes.textFromInputMethod
        }
        val selectText = getTextFromBundle(bundle)
        // For a package outside the allowed list with non-empty selected text, insert support
        // follows textFromInputMethod. For example, bundle text "abc" with textFromInputMethod
        // false gives false; otherwise the manager's isSupportInsert is used.
        supportInsertText = if(!PackageUtils.isAllowedPackage(callPackage) &&
            (selectText != null && selectText.isNotEmpty())){
            extraRes.textFromInputMethod
        }else{
            extraRes.isSupportInsert
        }
        cachedNodeInfo = extraRes.nodes
        // A null or empty collectType skips the mainPage update.
        val collectType = extraRes.collectType ?: ""
        if(collectType.isNotEmpty()){
            Bridges.mainPage.setDataCollect(collectType)
        }
        KitLog.debug(TAG, "processExtractionResult completed, isSupportInsert:$supportInsertText " +
                "textFromInputMethod:${extraRes.textFromInputMethod} nodes is null?:${extraRes.nodes == null} " +
                "text: ${TextFormatUtils.maskMiddle(extraRes.textData.toString())} " +
                "imgSize:${extraRes.imageData.length()} " +
                "pageTextData:${TextFormatUtils.maskMiddle(extraRes.pageTextData.toString())} " +
                "collectType:${collectType}")
    }

    /**
     * 重置信息
     */
    @JvmStatic
    fun resetExtractionState() {
        // 1. 通知旧的 Manager 停止工作
        contentManagerRef?.get()?.cancel()
        // 2. 完成旧的 Job
        extractDeferred?.complete(false)
        // Waiters woken here go on to read the fields after they are cleared below.
        screenShotDeferred?.complete(false)
        // 3. 清空引用，让 GC 可以回收旧的 Manager
        contentManagerRef = null
        screenShotDeferred = null
        currentPageContent = null
        cachedNodeInfo = null
        supportInsertText = false
        // A new deferred, so readers arriving before the next extraction finishes suspend instead
        // of reading empty state.
        extractDeferred = CompletableDeferred()
    }

    /**
     * Prefers content forwarded by an allowed package, or text selected in the bundle, and falls
     * back to page extraction when neither exists. Only aiCopyWriting without a selection index
     * also waits for extraction to copy its input-method flag.
     */
    @JvmStatic
    suspend fun getPageContent(callPackage: String, kitName: String, bundle: Bundle?): PageContentBean? {
        KitLog.debug(TAG, "getPageContent start callPackage:$callPackage, kitName:$kitName bundle: ${BundleUtils.toLogString(bundle)}")
        val oplusData = getOplusAppOrSelectContent(callPackage, kitName, bundle)
        if (oplusData == null){
            return getPageData(kitName)
        }
        val selectStartIndex = getSelectStartIndex(bundle)
        KitLog.debug(TAG,
            "getPageContent OplusApp text:${(oplusData.text ==null)} selectStartIndex:$selectStartIndex")
        // For example, kit aiCopyWriting with no extra_text_start_index gets -1 and waits below;
        // any other kit, or any selection, returns the bundle content at once.
        if (!kitName.equals("aiCopyWriting") || selectStartIndex != -1){
            return oplusData
        }
        // 等待页面提取结果，取其中的输入法文字标记
        val pageData = getPageData(kitName)
        // Defaults to false when extraction produced no bean.
        val textFromMethod = pageData?.textFromInputMethod ?: false
        oplusData.textFromInputMethod = textFromMethod
        KitLog.debug(TAG,
            "getPageContent kit copy write textFromInputMethod:${oplusData.textFromInputMethod}")
        return oplusData
    }

    /**
     * Waits for the text phase and then, if one was set up, the image phase, so the returned bean
     * includes its images.
     */
    @JvmStatic
    private suspend fun getPageData(kitName: String): PageContentBean? {
        // 等待文字提取过程完成
        extractDeferred?.await()
        screenShotDeferred?.await()
        KitLog.debug(TAG,
            "getPageContent end text:${currentPageContent?.text?.content?.let { TextFormatUtils.maskEnds(it, 4, 4) }}")
        // Page text is exposed only when it came from the input method or the kit is aiCopyWriting
        // or aiCalraTo. Other kits get a copy with the text cleared, so the shared
        // currentPageContent keeps its text.
        return if (currentPageContent?.textFromInputMethod == true ||
            isCopyOrReplyKit(kitName)){
            KitLog.debug(TAG, "getPageContent return page extract data")
            currentPageContent
        }else{
            KitLog.debug(TAG, "getPageContent return empty text kitName:$kitName")
            currentPageContent?.copy()?.apply {
                setText(null)
            }
        }
    }

    /**
     * Returns immediately without waiting on either deferred, so the result may be null or still
     * lack its images.
     */
    @JvmStatic
    fun getExtractPageContent(): PageContentBean? {
        return currentPageContent
    }

    @JvmStatic
    private fun checkTextSelector(bundle: Bundle?, pageContent: PageContentBean?){
        val selectStartIndex = getSelectStartIndex(bundle)
        // -1 means no selection; when a selection exists, the edit-text flag overrides both the
        // global insert flag and the bean's flag.
        if (selectStartIndex != -1) {
            supportInsertText = isEditTextView(bundle)
            pageContent?.textFromInputMethod = supportInsertText
            KitLog.debug(TAG, "checkTextSelector selectStartIndex:$selectStartIndex " +
                    "isSupportInsert:$supportInsertText")
        }
    }

    /**
     * 获取 Oplus 应用返回的内容或选中文字
     */
    @JvmStatic
    fun getOplusAppOrSelectContent(callPackage: String, kitName: String, bundle: Bundle?): PageContentBean? {
        KitLog.debug(TAG, "getOplusAppOrSelectContent callPackage:$callPackage " +
                "kitName:$kitName bundle:${BundleUtils.toLogString(bundle)}")
        var bundleRes: Bundle? = null
        // Forwarding happens only for allowed packages and bundles not marked to skip; otherwise
        // bundleRes stays null.
        if(PackageUtils.isAllowedPackage(callPackage) && !BundleUtils.shouldSkipForward(bundle)){
            bundleRes = KitRunningTimeManager.forwardKitMethod(callPackage, kitName,
                "getTextOrFile", bundle)
        }
        KitLog.debug(TAG, "getOplusAppOrSelectContent bundleRes:${BundleUtils.toLogString(bundleRes)}")
        // Built even when bundleRes is null, so the selected-text path below can reuse it.
        val pageContentBean = PageContentBean(bundleRes)
        if (bundleRes != null) {
            // Forwarded content is marked as input-method text, so getPageData-style text
            // filtering does not apply to it.
            pageContentBean.textFromInputMethod = true
            pageContentBean.initOplusAppTextBundle()
            KitLog.debug(TAG, "pageContentBean oplus data text:" +
                    "${pageContentBean.text?.content?.let { 
                            TextFormatUtils.maskMiddle(it) }} " +
                    "img:${pageContentBean.imageListUri?.let { 
                        TextFormatUtils.maskMiddle(it)
                    }}")
            return pageContentBean
        }
        //获取选中文字
        val text = getTextFromBundle(bundle)
        if(text != null && text.isNotEmpty()){
            KitLog.debug(TAG, "getOplusAppOrSelectContent content:${TextFormatUtils.maskMiddle(text)}")
            // Also sets the global supportInsertText, independently of any running extraction.
            checkTextSelector(bundle, pageContentBean)
            pageContentBean.setText(text)
            return pageContentBean
        }
        // Null tells getPageContent to fall back to the page extraction.
        return null
    }


    /**
     * 兼容框选文字结果
     */
    @JvmStatic
    private fun getTextFromBundle(bundle: Bundle?): String? {
        // Returns null when the bundle is null or has no text key; callers also treat an empty
        // string as no selection.
        return bundle?.getString("text")
    }

    /**
     * 是否为输入框
     */
    @JvmStatic
    private fun isEditTextView(bundle: Bundle?): Boolean {
        // A missing key or a null bundle gives false.
        return bundle?.getBoolean("extra_is_edittext_view") ?: false
    }

    /**
     * 获取文字开始选中下标
     */
    @JvmStatic
    private fun getSelectStartIndex(bundle: Bundle?): Int {
        // -1 both for a null bundle and for a missing key, which callers read as no selection.
        return bundle?.getInt("extra_text_start_index", -1) ?: -1
    }

    @JvmStatic
    private fun isCopyOrReplyKit(kitName: String): Boolean{
        return kitName == "aiCopyWriting" || kitName == "aiCalraTo"
    }

    @JvmStatic
    suspend fun isSupportInsertText(): Boolean {
        // Waits for the text phase only, not for screenshots, since the flag is final once
        // extractDeferred completes.
        KitLog.debug(TAG, "isSupportInsertText start")
        extractDeferred?.await()
        KitLog.debug(TAG, "isSupportInsertText isSupportInsert:$supportInsertText")
        return supportInsertText
    }

    /**
     * 这个是通过快照实现截图
     */
    @JvmStatic
    private suspend fun extraByScreenShot(
        context: Context,
        pathArr: JSONArray,
        rectArr: JSONArray,
        isTopZoomWindow: Boolean
    ) {
        KitLog.debug(TAG, "extraByScreenShot start")
        // Each rect is handled on its own, and a failure skips only that entry.
        for (i in 0 until rectArr.length()) {
            try {
                // A non-Rect entry throws ClassCastException here, which the catch below logs.
                val rect = rectArr.get(i) as Rect
                val bitmap = KitScreenShotUtil.getScreenshotBitmap(rect, rect.width(), rect.height(), isTopZoomWindow)
                if (bitmap != null) {
                    // The file name is a random integer in [10000, 100000), so it always has five
                    // digits.
                    val fileName = Random.nextInt(10000, 100000)
                    val imgFile = FileUtils.getImgExtractCacheFile(context, fileName)
                    if (imgFile != null) {
                        KitScreenShotUtil.saveBitmapToFile(bitmap, imgFile)
                        pathArr.put(imgFile.absolutePath)
                        KitLog.debug(TAG, "extraByScreenShot complete index:$i")
                        continue
                    }
                }
            } catch (e: Throwable) {
                // Failed entries add nothing, so pathArr can end up shorter than rectArr and its
                // indexes need not match the rects.
                KitLog.error(TAG, "extraByScreenShot err:${e.message}")
            }
        }
    }
}
