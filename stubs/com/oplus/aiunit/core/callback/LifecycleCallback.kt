// Stand-in for the AI client core's lifecycle callback (com.oplus.aiunit.core.callback.LifecycleCallback).
package com.oplus.aiunit.core.callback

interface LifecycleCallback {
    fun onComplete()

    fun onError(err: Int)
}
