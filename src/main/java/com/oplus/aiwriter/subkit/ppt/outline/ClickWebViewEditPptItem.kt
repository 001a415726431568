/*
 * Waits 200 ms, logs, then sends the EDIT_PPT_ITEM instruction with an empty payload; it does
 * nothing if renderManager is null.
 */
package com.oplus.aiwriter.subkit.ppt.outline

import com.oplus.aiwriter.framework.render.entity.DallaTorNativeInstruction
import com.oplus.aiwriter.utils.KitLog
import kotlinx.coroutines.delay

internal suspend fun GenerateOutLineFragment.clickWebViewEditPptItem() {
    delay(200)
    KitLog.debug("GenerateOutLineFragment", "clickWebView EDIT_PPT_ITEM")
    renderManager?.sendInstruction(DallaTorNativeInstruction.EDIT_PPT_ITEM.value, "")
}
