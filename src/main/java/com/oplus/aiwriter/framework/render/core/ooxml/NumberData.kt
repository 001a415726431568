/*
 * Wraps a list entry's content in a "w:numberData" element carrying its level. A format child
 * always comes before the content.
 */
package com.oplus.aiwriter.framework.render.core.ooxml

sealed class NumberData(level: Int, children: List<XmlNode>) : XmlNode(
    tag = "w:numberData",
    attributes = mapOf("w:level" to level.toString()),
    children = children,
) {

    /**
     * Puts the decimal format node first, then the given children.
     */
    class DecimalNumberData(level: Int, children: List<XmlNode>) :
        NumberData(
            level,
            listOf(NumFormat.DecimalFormat2()) + children
        )

    /**
     * Puts the bullet format node first, then the given children.
     */
    class BulletNumberData(level: Int, children: List<XmlNode>) :
        NumberData(
            level,
            listOf(NumFormat.BulletFormat()) + children
        )

}
