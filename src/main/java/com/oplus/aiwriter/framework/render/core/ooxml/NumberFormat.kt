/*
 * Builds "w:numFmt" property elements. The two variants set "w:val" to "bullet" or "decimal".
 */
package com.oplus.aiwriter.framework.render.core.ooxml

sealed class NumberFormat(format: String) : PropertyElement(
    tag = "w:numFmt",
    attributes = mapOf("w:val" to format)
) {
    class BulletFormat : NumberFormat(format = "bullet")
    class DecimalFormat2 : NumberFormat(format = "decimal")
}
