package com.oplus.aiwriter.framework.render.core.ooxml

/**
 * Run element. Its children are written in the given order, with no text of its own.
 */
class Run(children: List<XmlNode>) : XmlNode(
    name = "w:r",
    attributes = emptyMap(),
    text = null,
    children = children
)
