/*
 * Root w:document element binding the w prefix to the WordprocessingML main namespace and r to the
 * relationships namespace.
 */
package com.oplus.aiwriter.framework.render.core.ooxml

internal class DocumentElement(children: List<XmlNode>) :
    XmlNode(
        tag = "w:document",
        attributes = mapOf(
            "xmlns:w" to "http://schemas.openxmlformats.org/wordprocessingml/2006/main",
            "xmlns:r" to "http://schemas.openxmlformats.org/officeDocument/2006/relationships",
        ),
        children = children,
    )
