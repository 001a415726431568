/*
 * Builds a "w:i" property element whose "w:val" attribute is the string "true".
 */
package com.oplus.aiwriter.framework.render.core.ooxml

class ItalicStyle : PropertyElement(
    tag = "w:i",
    attributes = mapOf("w:val" to true.toString())
)
