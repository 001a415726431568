/*
 * Base element of the document tree: subclasses fix the tag, attributes, text and children, and
 * toString serializes the whole subtree recursively, escaping attribute values and text.
 */
package com.oplus.aiwriter.framework.render.core.ooxml

/**
 * Generic XML element that serializes its tag, attributes, optional text value and children.
 */
open class XmlNode(
    private val tag: String,
    private val attributes: Map<String, String>,
    private val value: String? = null,
    private val children: List<XmlNode>,
) {
    /**
     * Escapes the five XML special characters, for example a<b&c becomes a&lt;b&amp;c.
     */
    private fun escapeXml(text: String): String {
        // The builder starts at the input length; each escaped character grows the output past it.
        return buildString(text.length) {
            for (c in text) {
                when (c) {
                    '&' -> append("&amp;")
                    '<' -> append("&lt;")
                    '>' -> append("&gt;")
                    '"' -> append("&quot;")
                    '\'' -> append("&apos;")
                    else -> append(c)
                }
            }
        }
    }

    override fun toString(): String {
        return buildString {
            append("<${tag}")
            attributes.entries.forEach { (name, value) ->
                append(" ${name}=\"${escapeXml(value)}\"")
            }
            // An element with neither text nor children collapses to a self-closing tag, for
            // example tag w:b with no attributes prints <w:b/>.
            if (children.isNotEmpty() || value != null) {
                append(">")
                if (value != null) {
                    append(escapeXml(value))
                }
                // Children print through their own toString, so nested elements serialize
                // depth-first in list order.
                children.forEach { append("$it") }
                append("</${tag}>")
            } else {
                append("/>")
            }
        }
    }
}
