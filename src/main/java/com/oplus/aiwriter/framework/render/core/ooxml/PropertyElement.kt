/*
 * Childless, textless XML element holding only a tag and attributes, the base for properties.
 */
package com.oplus.aiwriter.framework.render.core.ooxml

open class PropertyElement(tag: String, attributes: Map<String, String>) :
    XmlNode(
        tag = tag,
        attributes = attributes,
        children = emptyList(),
    )
