/*
 * Resumes a cancellable continuation only while it is still active; otherwise the result is
 * dropped.
 */
package com.oplus.aiwriter.utils

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

fun <T> CancellableContinuation<T>.resumeIfActive(result: T) {
    KitLog.debug("CoroutineExt", "isActive: $isActive")
    if (!isActive) {
        return
    }
    resume(result)
}
