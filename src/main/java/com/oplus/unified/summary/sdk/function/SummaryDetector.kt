/*
 * Factory for the summary kit's slots: each call builds a new SummaryInputSlot or BaseOutputSlot
 * bound to this detector, and SummaryClient then fills and runs them.
 */
package com.oplus.unified.summary.sdk.function

import android.content.Context

import logging.Logger
import com.oplus.unified.summary.sdk.common.BaseDetector
import com.oplus.unified.summary.sdk.common.BaseOutputSlot

class SummaryDetector(
    context: Context,
    detectorName: String
) : BaseDetector<SummaryInputSlot, BaseOutputSlot>(context, detectorName) {

    override fun createInputSlot(): SummaryInputSlot {
        Logger.log("SummaryDetector", "createInputSlot")
        // Passes the detector itself as the slot's KitSortable context.
        return SummaryInputSlot(this)
    }

    override fun createOutputSlot(): BaseOutputSlot {
        Logger.log("SummaryDetector", "createOutputSlot")
        return BaseOutputSlot(this)
    }
}
