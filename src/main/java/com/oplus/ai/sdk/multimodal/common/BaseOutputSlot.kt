/*
 * Open subclass of OutputSlot that passes its KitSortable context straight through and adds no
 * members.
 */
package com.oplus.ai.sdk.multimodal.common

import com.oplus.aiunit.core.base.KitSortable
import com.oplus.aiunit.core.base.OutputSlot

open class BaseOutputSlot constructor(context: KitSortable) : OutputSlot(context) {

}
