/*
 * Turns its children's elements, in order, into one Paragraph element. No children gives an empty
 * paragraph.
 */
package com.oplus.aiwriter.framework.render.core.ooxml

class ParagraphNode(id: Int = 0) : DocNode(id) {

    override fun toElement(): XmlNode {
        return Paragraph(getChildren().map { it.toElement() })
    }
}
