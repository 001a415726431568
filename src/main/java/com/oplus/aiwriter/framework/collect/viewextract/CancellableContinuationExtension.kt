/*
 * Resumes a continuation only while it is still active, and logs any failure instead of throwing
 * it.
 */
package com.oplus.aiwriter.framework.collect.viewextract

import com.oplus.aiwriter.utils.KitLog
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

private const val TAG = "CancellableContinuationExtension"

/**
 * resume this continuation if continuation is active.
 */
fun <T> CancellableContinuation<T>.resumeIfActive(value: T) {
    runCatching {
        // A cancelled or already resumed continuation is left untouched.
        if (isActive) {
            resume(value)
        }
    }.onFailure {
        KitLog.errorWithThrowable(TAG, "resumeIfActive, error", it)
    }
}
