/*
 * Childless w:t element carrying the run's text value.
 */
package com.oplus.aiwriter.framework.render.core.ooxml

internal class TextElement(value: String?) :
    XmlNode(
        tag = "w:t",
        attributes = emptyMap(),
        value = value,
        children = emptyList(),
    )
