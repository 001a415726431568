package com.oplus.unified.summary.sdk.common

import com.oplus.aiunit.core.base.KitSortable
import com.oplus.aiunit.core.base.OutputSlot

/**
 * 基础输出槽
 */
open class BaseOutputSlot(context: KitSortable) : OutputSlot(context)
