/*
 * Runs the fragment's export for the chosen menu position and only after that call returns
 * dismisses the popup.
 */
package com.oplus.aiwriter.subkit.mindmap

import com.garberex.appcompat.poplist.g_2

internal class ExportPopupDismissAction(
    private val fragment: MindMapFragment,
    private val position: Int,
    private val popupMenu: g_2,
) {
    suspend fun run() {
        fragment.exportByType(position)
        popupMenu.dismiss()
    }
}
