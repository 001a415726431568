/*
 * Single underline run property with automatic color.
 */
package com.oplus.aiwriter.framework.render.core.ooxml

internal class UnderlineProperty : PropertyElement(
    tag = "w:u",
    attributes = mapOf(
        "w:color" to "auto",
        "w:val" to "single"
    )
)
