/*
 * Runs one view-tree extraction as a suspend call with a 3000 ms limit. extract suspends on a
 * continuation and passes it to requestViewExtractTree, which picks a callback by deepCycle and
 * calls ViewExtractSDK on the IO dispatcher. The continuation's Int becomes the extract code. A
 * text result stored through updateCustomExtractResult before extract reaches mergeResult is then
 * combined with that code.
 */
package com.oplus.aiwriter.entrance.entry

import android.os.Bundle
import com.oplus.aiwriter.utils.KitLog
import com.oplus.viewextract.ViewExtractSDK
import com.oplus.viewextract.ViewExtractSDK.OnExtractViewTreeCallback
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

object CustomExtractManager {

    private const val TAG = "CustomExtractManager"

    private const val EXTRACT_TIMEOUT = 3000L

    /**
     * Shared across calls and reset to null at the start and end of each extract, so a result from
     * an earlier call is not merged.
     */
    private var customExtractTextResult: CustomExtractTextResult? = null

    private fun mergeResult(extractCode: Int): CustomExtractResult {
        KitLog.debug(TAG, "mergeResult, extractCode:$extractCode, textResult:${customExtractTextResult?.code}")
        // A successful text result wins over extractCode, so even a timeout (101) yields Success.
        // Otherwise both codes are reported, and the text code is null when nothing was stored.
        return if (customExtractTextResult.isNullOrError()) {
            CustomExtractResult.Error(extractCode, customExtractTextResult?.code)
        } else {
            CustomExtractResult.Success(customExtractTextResult?.textViewList)
        }
    }

    internal fun requestViewExtractTree(
        coroutineScope: CoroutineScope,
        continuation: CancellableContinuation<Int>,
        topClassName: String,
        deepCycle: Boolean,
    ) {
        // Launches and returns at once. extract stays suspended until the continuation is resumed
        // or the timeout fires.
        coroutineScope.launch(Dispatchers.IO) {
            try {
                KitLog.debug(TAG, "requestViewExtractTree, topClassName:$topClassName,deepCycle:$deepCycle")
                val callback = if (deepCycle) {
                    (CustomOnExtractViewAllCallback(coroutineScope, continuation) as OnExtractViewTreeCallback)
                } else {
                    (CustomOnExtractViewTreeCallback(coroutineScope, continuation) as OnExtractViewTreeCallback)
                }
                ViewExtractSDK.requestViewExtractTree(
                    callback,
                    Bundle(),
                    topClassName
                )
            } catch (throwable: Throwable) {
                KitLog.errorWithThrowable(TAG, "requestViewExtractTree, error", throwable)
                // A failure while building the callback or calling the SDK ends the wait early
                // with 102, instead of waiting for the timeout.
                continuation.resumeIfActive(CustomExtractResult.EXTRACT_CODE_EXTRACT_ERROR)
            }
        }
    }

    suspend fun extract(
        coroutineScope: CoroutineScope,
        topClassName: String,
        deepCycle: Boolean,
    ): CustomExtractResult {
        KitLog.debug(TAG, "extract, topClassName:$topClassName")
        customExtractTextResult = null
        val extractCode: Int =
            withTimeoutOrNull(EXTRACT_TIMEOUT) {
                suspendCancellableCoroutine<Int> { continuation ->
                    requestViewExtractTree(
                        coroutineScope,
                        continuation,
                        topClassName,
                        deepCycle,
                    )
                }
            } ?: CustomExtractResult.EXTRACT_CODE_TIMEOUT
        val result: CustomExtractResult = mergeResult(extractCode)
        KitLog.debug(TAG, "extract, topClassName:$topClassName")
        customExtractTextResult = null
        return result
    }

    /**
     * Sets the text result that the ongoing extract merges. Only the last value stored before
     * mergeResult runs counts.
     */
    fun updateCustomExtractResult(result: CustomExtractTextResult) {
        customExtractTextResult = result
    }
}
