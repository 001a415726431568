// Stand-in for the AI client core's detector (com.oplus.aiunit.core.base.UnitDetector): process hands
// the slots to the in-process stand-in of the device AI service (UnitService) instead of a binder.
package com.oplus.aiunit.core.base

import android.content.Context
import com.oplus.aiunit.core.service.UnitService

open class UnitDetector<IP : TopicWritingInput, OP : OutputSlot>(
    val context: Context,
    val detectorName: String
) : KitSortable {

    @Suppress("UNCHECKED_CAST")
    open fun createInputSlot(): IP = TopicWritingInput(this) as IP

    @Suppress("UNCHECKED_CAST")
    open fun createOutputSlot(): OP = OutputSlot(this) as OP

    open fun getConfigMemoryPool(): IntArray = intArrayOf()

    fun process(input: IP, output: OP): Int = UnitService.process(context, detectorName, input, output)
}
