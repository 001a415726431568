/*
 * Builds a "w:p" element with no attributes and no value, holding the given children in order.
 */
package com.oplus.aiwriter.framework.render.core.ooxml

class Paragraph(children: List<XmlNode>) : XmlNode(
    tag = "w:p",
    attributes = emptyMap(),
    value = null,
    children = children,
)
