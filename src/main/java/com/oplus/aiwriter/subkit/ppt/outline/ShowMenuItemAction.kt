/*
 * Sends the instruction that translateMenuKey gives for the menu key, with an empty payload.
 */
package com.oplus.aiwriter.subkit.ppt.outline

internal fun GenerateOutLineFragment.showMenuItemAction(menuKey: String) {
    renderManager?.sendInstruction(
        translateMenuKey(menuKey),
        ""
    )
}
