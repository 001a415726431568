/*
 * Delivers a possibly null, typed output slot with an integer error code.
 */
package com.oplus.aiunit.core.callback

import com.oplus.aiunit.core.base.OutputSlot

interface OutputCallback<O: OutputSlot> {
    fun onOutput(outputSlot: O?, errorCode: Int)
}
