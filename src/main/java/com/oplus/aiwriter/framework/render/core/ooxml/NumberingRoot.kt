/*
 * Builds a "w:ns" element with no attributes and no value, holding the given children in order.
 */
package com.oplus.aiwriter.framework.render.core.ooxml

class NumberingRoot(children: List<XmlNode>) :
    XmlNode(
        tag = "w:ns",
        attributes = emptyMap(),
        value = null,
        children = children
    )
