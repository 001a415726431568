/*
 * Supplies the slot factories that MultimodalClient.handleInput calls before each detector.process
 * run. Each call logs, then returns a new slot bound to this detector.
 */
package com.oplus.ai.sdk.multimodal.function

import android.content.Context

import com.oplus.ai.sdk.multimodal.common.BaseDetector
import com.oplus.ai.sdk.multimodal.common.BaseOutputSlot

import logging.LogHelper

public class MultimodalDetector : BaseDetector<MultimodalInputSlot, BaseOutputSlot> {
    public companion object {
        public const val TAG: String = "MultimodalDetector"
    }

    /**
     * Adds nothing beyond the base constructor.
     */
    public constructor(context: Context, detectorName: String) : super(context, detectorName) {}

    public override fun createInputSlot(): MultimodalInputSlot {
        LogHelper.log(TAG, "createInputSlot")
        return MultimodalInputSlot(this)
    }

    public override fun createOutputSlot(): BaseOutputSlot {
        LogHelper.log(TAG, "createOutputSlot")
        return BaseOutputSlot(this)
    }
}
