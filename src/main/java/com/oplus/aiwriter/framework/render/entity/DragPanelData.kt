package com.oplus.aiwriter.framework.render.entity

/**
 * Payload of the panel drag instructions; heightMode is small, middle or large.
 */
data class DragPanelData(
    var heightMode: String // small, middle, large
)
