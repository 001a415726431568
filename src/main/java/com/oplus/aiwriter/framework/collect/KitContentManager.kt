/*
 * Gathers on-screen text for a caller by running an input-method extractor and a view extractor in
 * parallel, and writes text back into the focused field. extract() resets the shared focus,
 * cached-text and cursor holders, starts both extractors with callbacks that each complete a
 * deferred, and arms a timeout coroutine. dealResult() then awaits both deferreds, merges them
 * into one ExtractionResult and hands it to the single stored listener. Insert and replace share
 * one path: accessibility goes first when a title is given or the top activity passes a package
 * check, otherwise the input method goes first, and a failure falls back to the other route.
 */
package com.oplus.aiwriter.framework.collect

import android.content.Context
import android.os.Bundle
import android.view.accessibility.AccessibilityNodeInfo
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.configmanager.utils.filterEmoji
import com.oplus.aiwriter.framework.collect.accessibility.ExtractPageInsertUtils
import com.oplus.aiwriter.framework.collect.accessibility.FocusNodeInfoManager
import com.oplus.aiwriter.framework.collect.base.ExtractionCallback
import com.oplus.aiwriter.framework.collect.base.ExtractionListener
import com.oplus.aiwriter.framework.collect.base.ExtractionResult
import com.oplus.aiwriter.framework.collect.extractor.AccessibilityExtractor
import com.oplus.aiwriter.framework.collect.extractor.InputMethodExtractor
import com.oplus.aiwriter.framework.collect.extractor.OplusViewExtractor
import com.oplus.aiwriter.framework.collect.inputmethod.CursorSelectManager
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.PackageUtils
import com.oplus.aiwriter.utils.TextFormatUtils
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONArray

/**
 * Holds one extraction at a time. Each extract() call overwrites the extractor fields, listener
 * and timeout job. cancel() clears the extractors, and onExtractFinish() clears the listener and
 * timeout job.
 */
class KitContentManager(private val context: Context) {

    companion object {
        private const val TAG = "KitContentManager"
    }

    private var oplusViewExtractor: OplusViewExtractor? = null
    private var inputMethodExtractor: InputMethodExtractor? = null
    private var callback: ExtractionListener? = null
    /**
     * Defaults to 10 000 ms. extract() only replaces it with a positive value, so passing 0 or a
     * negative keeps whatever value was last set.
     */
    private var timeoutDuration: Long = 10 * 1000L
    private var timeoutJob: Job? = null

    /**
     * 提取当前页面文案以及位置并判断页面是否支持插入
     */
    fun extract(callPackage: String, callBack: ExtractionListener, timeoutDuration: Long) {
        KitLog.debug(TAG, "extract start")
        // The listener is replaced rather than queued, so whichever dealResult finishes next
        // reports to the listener stored at that moment.
        callback = callBack
        if (timeoutDuration > 0L) {
            this.timeoutDuration = timeoutDuration
        }
        // Clears shared state left by the previous extraction. dealResult refills focus and cursor
        // info from the new results.
        FocusNodeInfoManager.setFocusEditTextInfo(null)
        FocusNodeInfoManager.setCachedText(null)
        CursorSelectManager.setCursorInfo(null)

        inputMethodExtractor = InputMethodExtractor()
        // Each extractor completes its own deferred through DeferredResultCallback, with null on
        // failure, so dealResult can await the two independently.
        val inputDeferred = CompletableDeferred<ExtractionResult?>()

        oplusViewExtractor = OplusViewExtractor()
        val oplusDeferred = CompletableDeferred<ExtractionResult?>()

        inputMethodExtractor?.startExtractAndCheckInsert(context, DeferredResultCallback(inputDeferred))
        oplusViewExtractor?.startExtract(context, callPackage, DeferredResultCallback(oplusDeferred))

        // After timeoutDuration ms, an unfinished input-method deferred is completed with null so
        // the merge can go on. For the view extractor, only its pending results are cancelled
        // here.
        timeoutJob = AppContextProvider.defaultScope.launch {
            delay(this@KitContentManager.timeoutDuration)
            if (!inputDeferred.isCompleted) {
                KitLog.error(TAG, "extractPageContentAndCheckInsert timeout inputMethod")
                inputDeferred.complete(null)
            }
            if (!oplusDeferred.isCompleted) {
                KitLog.error(TAG, "extractPageContentAndCheckInsert timeout oplusView")
                oplusViewExtractor?.cancelPendingResults()
            }
        }

        // Returns at once; the merge and the listener call happen later on defaultScope.
        dealResult(inputDeferred, oplusDeferred)
    }

    private fun dealResult(
        inputDeferred: CompletableDeferred<ExtractionResult?>,
        oplusDeferred: CompletableDeferred<ExtractionResult?>
    ) {
        // Awaits the input method first, then the view extractor. The merge needs both, so the
        // slower one, or the timeout, decides when the listener hears back.
        AppContextProvider.defaultScope.launch {
            val inputResult = inputDeferred.await()
            val oplusResult = oplusDeferred.await()
            var isSupportInsert = false
            var selectedText: String? = null
            var clickNodes: AccessibilityNodeInfo? = null
            var textData: JSONArray? = null
            var imageData: JSONArray? = null
            var oplusTextData: JSONArray? = null
            var topClassName: String? = null
            var collectType = ""
            // Input-method results take priority for text, selection and cursor. collectType
            // starts as "0" only when that extractor produced text.
            if (inputResult != null) {
                isSupportInsert = inputResult.isSupportInsert
                if (inputResult.textData.length() > 0) {
                    textData = inputResult.textData
                    collectType = "0"
                }
                selectedText = inputResult.selectText
                // A missing cursor or a start index of -1 leaves the cursor holder cleared, as
                // extract() left it.
                if ((inputResult.cursorInfo?.startIndex ?: -1) != -1) {
                    CursorSelectManager.setCursorInfo(inputResult.cursorInfo)
                }
            }
            if (oplusResult != null) {
                oplusTextData = oplusResult.textData
                imageData = oplusResult.imageData
                topClassName = oplusResult.topClassName
                clickNodes = oplusResult.nodes
                // collectType is string concatenation. If input-method text gave "0" and the view
                // reports X, the result is "0X"; with no input-method text it is X alone.
                collectType += oplusResult.collectType
                // Insert is supported if either extractor reports support.
                if (!isSupportInsert) {
                    isSupportInsert = oplusResult.isSupportInsert
                }
                // Fall back to the focused edit text when the input method gave no text
                if ((textData?.length() ?: 0) == 0) {
                    textData = oplusResult.focusEditTextData
                }
                FocusNodeInfoManager.setFocusEditTextInfo(oplusResult.focusEditTextInfo)
            }
            // hasTextData reflects the merged text, so the focus-edit-text fallback counts. A null
            // textData becomes an empty JSONArray in the result.
            val hasTextData = (textData?.length() ?: 0) > 0
            val result = ExtractionResult(
                textData ?: JSONArray(),
                imageData ?: JSONArray(),
                isSupportInsert,
                clickNodes,
                selectedText,
                hasTextData,
                oplusTextData,
                topClassName,
                collectType = collectType,
            )
            // After delivery, cancel() releases both extractors.
            onExtractFinish(result)
            cancel()
        }
    }

    /**
     * Releases and drops both extractors but leaves the listener, timeout job and deferreds
     * untouched. Calling it again does nothing, because both fields are already null.
     */
    fun cancel() {
        KitLog.debug(TAG, "cancel")
        inputMethodExtractor?.release()
        oplusViewExtractor?.release()
        inputMethodExtractor = null
        oplusViewExtractor = null
    }

    /**
     * Bridges the extractor callback API to a deferred: success completes it with the data,
     * failure completes it with null. CompletableDeferred.complete has no effect once the deferred
     * is completed, so a callback arriving after the timeout, or a second callback, changes
     * nothing.
     */
    inner class DeferredResultCallback(
        private val deferred: CompletableDeferred<ExtractionResult?>
    ) : ExtractionCallback {
        override fun onSuccess(data: ExtractionResult, tag: String) {
            // Text and image JSON are passed through maskMiddle before they reach the log.
            val textData = TextFormatUtils.maskMiddle(data.textData.toString())
            val imageData = TextFormatUtils.maskMiddle(data.imageData.toString())
            KitLog.debug(TAG, "onSuccess:$tag textData:$textData imgData:$imageData")
            deferred.complete(data)
        }

        override fun onFailure(tag: String) {
            KitLog.error(TAG, "onFailure:$tag")
            deferred.complete(null)
        }
    }

    private fun onExtractFinish(data: ExtractionResult?) {
        // A null listener means the result was already delivered or none was set, so the result is
        // dropped.
        if (callback == null) {
            KitLog.warn(TAG, "onExtractFinish callback is null")
            return
        }
        val textData = data?.textData?.toString()?.let { TextFormatUtils.maskMiddle(it, 4, 4) }
        val imageData = data?.imageData
        val supportInsert = data?.isSupportInsert
        val nodesNullFlag = data?.nodes == null
        KitLog.debug(TAG, "onExtractFinish textData:$textData imgData:$imageData isSupportInsert:$supportInsert nodes null?:$nodesNullFlag")
        // Cancelling the timeout here stops it from acting on the deferreds of an extraction that
        // has already reported.
        timeoutJob?.cancel()
        timeoutJob = null

        // The listener is cleared after one delivery, so a later finish only logs a warning. A
        // null result is reported through onError instead of onResult.
        if (data != null && callback != null) {
            callback?.onResult(data)
            callback = null
        } else {
            callback?.onError()
            callback = null
        }
    }

    /**
     * Same as replaceText except for the isInsert flag passed down. The callback gets true when
     * either route succeeds.
     */
    fun insertText(
        newText: String,
        title: String?,
        oldText: String?,
        selectBundle: Bundle?,
        callback: ((Boolean) -> Unit)?
    ) {
        KitLog.debug(TAG, "insertText start")
        insertOrReplaceText(true, newText, title, oldText, selectBundle,callback)
    }

    fun replaceText(
        newText: String,
        title: String?,
        oldText: String?,
        selectBundle: Bundle?,
        callback: ((Boolean) -> Unit)?
    ) {
        KitLog.debug(TAG, "replaceText start")
        insertOrReplaceText(false, newText, title, oldText, selectBundle,callback)
    }

    /**
     * Route choice and the first call run on ioScope. The callback is then invoked from inside the
     * extractors' completion callbacks.
     */
    private fun insertOrReplaceText(isInsert: Boolean,
                                    content: String,
                                    title: String?,
                                    oldText: String?,
                                    selectBundle: Bundle?,
                                    callback: ((Boolean) -> Unit)?) {
        AppContextProvider.ioScope.launch {
            // 闲鱼走无障碍插入
            val topActivity = PackageUtils.getTopActivityComponent()
            val isIdleFishTopActivity = ExtractPageInsertUtils.isIdlefishPackage(topActivity?.packageName)
            // A non-null title alone forces the accessibility-first route, whatever the top
            // activity is.
            val isIdleFish = title != null || isIdleFishTopActivity
            KitLog.debug(
                TAG, "insertOrReplaceText start "
                        + "useAccessibilityFirst:" + isIdleFish
                        + " title:" + title?.let { TextFormatUtils.maskMiddle(it) }
                        + " content:" + TextFormatUtils.maskMiddle(content))
            if (isIdleFish) {
                // Emoji are filtered from content and title for the top activity before either
                // route. oldText and selectBundle pass through unchanged.
                accessibilityInsertOrReplace(isInsert,content.filterEmoji(topActivity), title?.let { it.filterEmoji(topActivity) }, oldText, selectBundle, callback)
            } else {
                inputMethodInsertOrReplace(isInsert,content.filterEmoji(topActivity), oldText, selectBundle, callback)
            }
        }
    }

    /**
     * Tries the input method first, releasing it as soon as it reports. If it fails, an
     * AccessibilityExtractor retries the same edit, and its result becomes the callback value.
     */
    private fun inputMethodInsertOrReplace(isInsert: Boolean, content: String, oldText: String?, selectBundle: Bundle?, callback: ((Boolean) -> Unit)?) {
        val inputMethod = InputMethodExtractor()
        inputMethod.insertOrReplaceText(isInsert, context, content, selectBundle) { success ->
            KitLog.error(TAG, "inputMethodInsertOrReplace inputMethodExtractor success:$success")
            inputMethod.release()
            if (success) {
                callback?.invoke(true)
            } else{
                val accessibilityExtractor = AccessibilityExtractor()
                // The title is null here because this route is only chosen when no title was
                // given.
                accessibilityExtractor.insertOrReplaceText(isInsert, context, content, null, oldText, selectBundle) {
                    KitLog.error(TAG, "inputMethodInsertOrReplace accessibilityExtractor success:$it")
                    callback?.invoke(it)
                    accessibilityExtractor.release()
                }
            }
        }
    }

    /**
     * Mirrors inputMethodInsertOrReplace with the order swapped: accessibility with the title
     * first, then the input method if that fails. The title is dropped on the fallback because the
     * input-method call takes none.
     */
    private fun accessibilityInsertOrReplace(isInsert: Boolean, content: String, title: String?, oldText: String?, selectBundle: Bundle?, callback: ((Boolean) -> Unit)?) {
        val accessibilityExtractor = AccessibilityExtractor()
        accessibilityExtractor.insertOrReplaceText(isInsert, context, content, title, oldText, selectBundle) { isInserted ->
            KitLog.error(TAG, "accessibilityInsertOrReplace accessibilityExtractor success:$isInserted")
            accessibilityExtractor.release()
            if (isInserted) {
                callback?.invoke(true)
            } else{
                val inputMethod = InputMethodExtractor()
                inputMethod.insertOrReplaceText(isInsert, context, content, selectBundle) { success ->
                    KitLog.error(TAG, "accessibilityInsertOrReplace inputMethodExtractor success:$success")
                    // The final result is whatever the fallback reports, so the callback fires
                    // exactly once on either branch.
                    callback?.invoke(success)
                    inputMethod.release()
                }
            }
        }
    }
}
