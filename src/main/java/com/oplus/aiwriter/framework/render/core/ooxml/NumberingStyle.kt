/*
 * Builds a "w:numberStyle" element with no attributes and no value, holding the given level rules.
 */
package com.oplus.aiwriter.framework.render.core.ooxml

class NumberingStyle(children: List<XmlNode>) :
    XmlNode(
        tag = "w:numberStyle",
        attributes = emptyMap(),
        value = null,
        children = children
    )
