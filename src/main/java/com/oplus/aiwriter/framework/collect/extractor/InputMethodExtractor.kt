/*
 * Configures the KitInputMethodService singleton to run one of two requests: collecting text and
 * checking whether insertion is possible, or inserting or replacing text with a string. Each
 * request first checks ExtractConfigManager.shouldUseInputMethod inside a coroutine on
 * AppContextProvider.defaultScope. If the check refuses, the caller's callback gets a failure.
 * Otherwise the service is given a function type, callbacks and data, and is registered last.
 * release unregisters the service and nulls every value the two requests set.
 */
package com.oplus.aiwriter.framework.collect.extractor

import android.content.Context
import android.os.Bundle
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.framework.collect.base.ExtractionCallback
import com.oplus.aiwriter.framework.collect.config.ExtractConfigManager
import com.oplus.aiwriter.framework.collect.inputmethod.KitInputMethodService
import com.oplus.aiwriter.utils.KitLog
import kotlinx.coroutines.launch

class InputMethodExtractor {

    companion object {
        private const val TAG = "InputMethodExtractor"
    }

    fun startExtractAndCheckInsert(context: Context, callBack: ExtractionCallback) {
        // runCatching only covers launching the coroutine; exceptions thrown later inside the
        // launched body are not caught or logged here.
        runCatching {
            AppContextProvider.defaultScope.launch {
                if (!ExtractConfigManager.shouldUseInputMethod(context)) {
                    KitLog.error(TAG, "startExtractAndCheckInsert input method not support")
                    // The failure is reported with TAG as its argument, so callers see this
                    // class's tag rather than an error message.
                    callBack.onFailure(TAG)
                    return@launch
                }
                // Function type 4: extract and check whether insertion is possible
                KitInputMethodService.setFunctionType(4)
                KitInputMethodService.setCallback(callBack)
                // Registering after the setters means the type and callback are already stored
                // when the input method is switched on.
                KitInputMethodService.registerInputMethod(true)
            }
        }.onFailure {
            KitLog.error(TAG, "startExtractAndCheckInsert err:${it.message}")
        }
    }

    fun insertOrReplaceText(
        isInsert: Boolean,
        context: Context,
        text: String,
        selectBundle: Bundle?,
        callback: (isSuccess: Boolean) -> Unit
    ) {
        runCatching {
            AppContextProvider.defaultScope.launch {
                if (!ExtractConfigManager.shouldUseInputMethod(context)) {
                    KitLog.error(TAG, "insertText input method not support")
                    callback(false)
                    return@launch
                }
                // Function type 1 inserts, 3 replaces
                KitInputMethodService.setFunctionType(
                    if (isInsert) 1 else 3
                )
                KitInputMethodService.setPendingText(text)
                KitInputMethodService.setInsertCallback(callback)
                // selectBundle is passed on unchanged, even when it is null.
                KitInputMethodService.setExtraBundle(selectBundle)
                KitInputMethodService.registerInputMethod(true)
            }
        }.onFailure {
            // On this path the boolean callback is never invoked.
            KitLog.error(TAG, "insertText err:${it.message}")
        }
    }

    fun release() {
        KitLog.debug(TAG, "release")
        // Unregistering happens before the callbacks are cleared.
        KitInputMethodService.registerInputMethod(false)
        KitInputMethodService.apply {
            setInsertCallback(null)
            setCallback(null)
            setPendingText(null)
            setInsertSupportCallback(null)
            setExtraBundle(null)
        }
    }
}
