package com.oplus.unified.summary.sdk.common

import com.oplus.aiunit.core.base.KitSortable
import com.oplus.aiunit.core.base.TopicWritingInput

/**
 * 基础输入槽
 */
open class BaseInputSlot(context: KitSortable) : TopicWritingInput(context)
