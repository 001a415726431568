/*
 * Builds a "w:pPr" element with no attributes and no value, holding the given children.
 */
package com.oplus.aiwriter.framework.render.core.ooxml

class ParagraphProperties(children: List<XmlNode>) : XmlNode(
    tag = "w:pPr",
    attributes = emptyMap(),
    value = null,
    children = children,
)
