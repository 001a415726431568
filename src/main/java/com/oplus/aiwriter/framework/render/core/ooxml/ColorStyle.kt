/*
 * Builds a "w:color" property element whose "w:val" attribute is the given color string, passed
 * through unchanged.
 */
package com.oplus.aiwriter.framework.render.core.ooxml

class ColorStyle(color: String) : PropertyElement(
    tag = "w:color",
    attributes = mapOf("w:val" to color)
)
