/*
 * Holds a list of TextStyle values. Its toElement returns a "style" element with no attributes, no
 * value and no children.
 */
package com.oplus.aiwriter.framework.render.core.ooxml

class StyleNode(val styles: List<TextStyle>) : DocNode() {
    override fun toElement(): XmlNode {
        return XmlNode(
            tag = "style",
            attributes = emptyMap(),
            value = null,
            children = emptyList()
        )
    }
}
