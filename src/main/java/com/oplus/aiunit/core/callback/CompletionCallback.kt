/*
 * Joins lifecycle and model callbacks, redeclaring the inherited completion and error
 * notifications.
 */
package com.oplus.aiunit.core.callback

interface CompletionCallback : LifecycleCallback, ModelCallback {
    override fun onComplete()

    override fun onError(err: Int)
}
