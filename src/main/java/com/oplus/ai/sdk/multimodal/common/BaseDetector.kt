/*
 * Binds UnitDetector to the SDK's input and output slot types for BaseClient.
 */
package com.oplus.ai.sdk.multimodal.common

import android.content.Context

import com.oplus.aiunit.core.base.UnitDetector

open class BaseDetector<IP : BaseInputSlot, OP : BaseOutputSlot>(
    context: Context,
    detectorName: String
) : UnitDetector<IP, OP>(context, detectorName)
