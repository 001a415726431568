/*
 * Builds a "w:r" element with no attributes and no value, holding the given children in order.
 */
package com.oplus.aiwriter.framework.render.core.ooxml

class Run(children: List<XmlNode>) : XmlNode(
    tag = "w:r",
    attributes = emptyMap(),
    value = null,
    children = children
)
