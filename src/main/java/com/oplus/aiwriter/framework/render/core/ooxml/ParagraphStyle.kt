/*
 * Builds a childless "w:pStyle" element whose "w:val" is the given level written as a decimal
 * string.
 */
package com.oplus.aiwriter.framework.render.core.ooxml

class ParagraphStyle(level: Int) : XmlNode(
    tag = "w:pStyle",
    attributes = mapOf("w:val" to level.toString()),
    value = null,
    children = emptyList(),
)
