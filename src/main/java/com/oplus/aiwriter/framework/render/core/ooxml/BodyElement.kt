/*
 * Wraps converted content nodes in the WordprocessingML w:body element.
 */
package com.oplus.aiwriter.framework.render.core.ooxml

internal class BodyElement(children: List<XmlNode>) :
    XmlNode(
        tag = "w:body",
        attributes = emptyMap(),
        children = children,
    )
