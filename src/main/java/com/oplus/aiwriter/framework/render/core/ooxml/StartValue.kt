/*
 * Builds a "w:start" property element whose "w:val" is the given start number written as a string.
 */
package com.oplus.aiwriter.framework.render.core.ooxml

class StartValue(start: Int) : PropertyElement(
    tag = "w:start",
    attributes = mapOf("w:val" to start.toString())
)
