/*
 * Hyperlink element that writes the same host string into both the w:anchor and w:val attributes.
 */
package com.oplus.aiwriter.framework.render.core.ooxml

internal class HyperlinkElement(host: String, children: List<XmlNode>) :
    XmlNode(
        tag = "w:hyperlink",
        attributes = mapOf(
            "w:anchor" to host,
            "w:val" to host,
        ),
        children = children,
    )
