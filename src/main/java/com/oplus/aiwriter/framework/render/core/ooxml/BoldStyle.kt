/*
 * Builds a "w:b" property element whose "w:val" attribute is the string "true".
 */
package com.oplus.aiwriter.framework.render.core.ooxml

class BoldStyle : PropertyElement(
    tag = "w:b",
    attributes = mapOf("w:val" to true.toString())
)
