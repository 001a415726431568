/*
 * Wraps a lambda as a LiveData Observer that passes each value to the lambda.
 */
package com.oplus.aiwriter.subkit.ppt.outline

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserverAdapter(
    private val function: (Any?) -> Unit
) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(t: Any?, ) {
        function.invoke(t)
    }

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Equality and hashCode both use the wrapped lambda, so two wrappers around the same lambda
     * count as one observer.
     */
    override fun equals(other: Any?, ): Boolean = other is Observer<*>
            && other is FunctionAdapter
            && getFunctionDelegate() == other.getFunctionDelegate()

    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
