/*
 * Resumes a cancellable continuation only while it is still active, and logs anything that resume
 * throws instead of rethrowing it.
 */
package com.oplus.aiwriter.entrance.entry

import com.oplus.aiwriter.utils.KitLog
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

private const val TAG = "CancellableContinuationExtension"

// 辅助函数
fun <T> CancellableContinuation<T>.resumeIfActive(value: T) {
    try {
        // A continuation that was already resumed, or was cancelled by a timeout, is skipped.
        if (isActive) {
            resume(value)
        }
    } catch (throwable: Throwable) {
        KitLog.errorWithThrowable(TAG, "resumeIfActive, error", throwable)
    }
}
