/*
 * Converts one list entry into a numbered or bulleted NumberData element at its level. Its content
 * is wrapped in a single paragraph.
 */
package com.oplus.aiwriter.framework.render.core.ooxml

class ListItemNode(
    val ordered: Boolean,
    val level: Int,
    val index: Int,
) : DocNode() {
    override fun toElement(): XmlNode {
        val contentNodes = getChildren().map { it.toElement() }
        // A lone Paragraph child is reused as is. Any other count, zero included, is wrapped in a
        // new Paragraph, so an empty item gives an empty paragraph.
        val content = if (contentNodes.size == 1 && contentNodes[0] is Paragraph) {
            contentNodes[0]
        } else {
            Paragraph(contentNodes)
        }
        // ordered picks the DecimalNumberData element; otherwise BulletNumberData.
        return if (ordered) {
            NumberData.DecimalNumberData(level, listOf(content))
        } else {
            NumberData.BulletNumberData(level, listOf(content))
        }
    }

    override fun toString(): String {
        val content = StringBuilder("<${this.javaClass.simpleName} id=\"$id\" order=\"$ordered\" index=\"$index\" htmlTag=\"${htmlTag}\"")
        if (getChildren().isEmpty()) {
            content.append(" />")
        } else {
            content.append(">")
            getChildren().forEach {
                content.append(it.toString())
            }
            content.append("</${this.javaClass.simpleName}>")
        }
        return content.toString()
    }
}
