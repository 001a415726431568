package com.oplus.unified.summary.sdk.common

import android.content.Context
import com.oplus.aiunit.core.base.AbstractDetector

/**
 * 基础检测器
 *
 * aiunit 中的算法调用都需要抽象成 Detector 模式
 */
open class BaseDetector<IP : BaseInputSlot, OP : BaseOutputSlot>(context: Context, detectorName: String) : AbstractDetector<IP, OP>(context, detectorName)
