package com.oplus.ai.sdk.multimodal.common

import com.oplus.aiunit.core.base.KitSortable
import com.oplus.aiunit.core.base.TopicWritingInput

/**
 * 可继承的输入槽基类
 */
open class BaseInputSlot constructor(context: KitSortable) : TopicWritingInput(context) {

}
