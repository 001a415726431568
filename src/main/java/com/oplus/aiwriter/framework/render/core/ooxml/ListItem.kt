/*
 * List entry node that renders as a paragraph: a style derived from its level, then its children's
 * elements.
 */
package com.oplus.aiwriter.framework.render.core.ooxml

internal class ListItem(id: Int, val level: Int) : DocNode(id) {

    override fun toElement(): XmlNode {
        val paragraphProperties = ParagraphProperties(
            children = buildList {
                // The style index is level + 1, so level 0 selects style 1 and level 2 selects
                // style 3.
                add(
                    ParagraphStyle(level + 1)
                )
            },
        )
        return Paragraph(
            buildList {
                // Properties go first so they precede the content inside the paragraph.
                add(paragraphProperties)
                addAll(children.map { it.toElement() })
            },
        )
    }

    override fun toString(): String {
        val className = ListItem::class.java.simpleName
        return buildString {
            append("<${className} id=\"${id}\" level=\"${level}\" htmlTag=\"${htmlTag}\"")
            if (getChildList().isEmpty()) {
                append(" />")
            } else {
                append(">")
                getChildList().forEach { node -> append(node.toString()) }
                append("</${className}>")
            }
        }
    }
}
