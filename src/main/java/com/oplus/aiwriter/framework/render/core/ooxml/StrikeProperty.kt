/*
 * Strike-through run property, always written with w:val set to true.
 */
package com.oplus.aiwriter.framework.render.core.ooxml

internal class StrikeProperty : PropertyElement(
    tag = "w:strike", attributes = mapOf(
        "w:val" to "true"
    )
)
