/*
 * Document node for a hyperlink, rendered as a HyperlinkElement of its converted children, with an
 * empty host when host is null.
 */
package com.oplus.aiwriter.framework.render.core.ooxml

internal class HyperlinkItem(id: Int, val host: String?) : DocNode(id) {

    override fun toElement(): XmlNode {
        return HyperlinkElement(
            host = host ?: "",
            children = children.map { it.toElement() },
        )
    }

    /**
     * The debug form mirrors XML: self-closing when there are no children, otherwise nesting each
     * child's toString.
     */
    override fun toString(): String {
        val className = HyperlinkItem::class.java.simpleName
        return buildString {
            append("<${className} id=\"${id}\" host=\"${host}\" htmlTag=\"${htmlTag}\"")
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
