/*
 * Builds a "w:rPr" element with no attributes and no value, holding the given children.
 */
package com.oplus.aiwriter.framework.render.core.ooxml

class RunProperties(children: List<XmlNode>) : XmlNode(
    tag = "w:rPr",
    attributes = emptyMap(),
    value = null,
    children = children
)
