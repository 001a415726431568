package com.oplus.aiwriter.framework.render.core.ooxml

/**
 * The integer is written as the w:val style identifier.
 */
class ParagraphStyle(level: Int) : XmlNode(
    name = "w:pStyle",
    attributes = mapOf("w:val" to level.toString()),
    text = null,
    children = emptyList(),
)
