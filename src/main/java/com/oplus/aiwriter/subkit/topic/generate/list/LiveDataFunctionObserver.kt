/*
 * Adapts a Kotlin function into a LiveData Observer and passes each changed value to that
 * function.
 */
package com.oplus.aiwriter.subkit.topic.generate.list

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

internal class LiveDataFunctionObserver(private val function: Function1<Any?, Unit>) :
    Observer<Any?>, FunctionAdapter {
    override fun onChanged(value: Any?) {
        return function.invoke(value)
    }

    override val functionDelegate: Function<*>
        get() = function

    /**
     * Two observers are equal when they wrap the same function. This lets removal with a new
     * wrapper match one added earlier, and hashCode follows the same delegate.
     */
    override fun equals(other: Any?): Boolean {
        return this === other ||
                other is Observer<*> &&
                other is FunctionAdapter &&
                this.functionDelegate == other.functionDelegate
    }

    override fun hashCode(): Int {
        return this.functionDelegate.hashCode()
    }
}
