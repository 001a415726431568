/*
 * Numbering format property whose w:val is bullet or decimal, depending on the subclass.
 */
package com.oplus.aiwriter.framework.render.core.ooxml

internal sealed class NumFormat(format: String) : PropertyElement(
    tag = "w:numformat",
    attributes = mapOf(
        "w:val" to format
    )
) {

    class BulletFormat : NumFormat("bullet")

    class DecimalFormat2 : NumFormat("decimal")
}
