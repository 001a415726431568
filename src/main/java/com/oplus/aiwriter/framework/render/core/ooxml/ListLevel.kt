/*
 * Defines the "w:lvl" level rules used for list numbering, with one variant for bullets and one
 * for decimals. The companion works out the level text: a bullet glyph chosen by nesting depth, or
 * a pattern built from the level number.
 */
package com.oplus.aiwriter.framework.render.core.ooxml

sealed class ListLevel(level: Int, children: List<XmlNode>) :
    XmlNode(
        tag = "w:lvl",
        attributes = mapOf("w:val" to level.toString()),
        children = children
    ) {

    companion object ListLevelFormats {
        // Bullet glyphs, cycled by nesting level
        fun getBulletSymbols(): List<String> = listOf("\uf06c", "\uf0a1", "\uf06e")
        /**
         * Cycles through the glyph list by level modulo its size, so level 4 uses the glyph at
         * index 1. A negative level gives a negative index and throws.
         */
        fun bulletSymbolAt(level: Int): String {
            return getBulletSymbols()[level % getBulletSymbols().size]
        }

        /**
         * Level 0 yields "%1.", level 2 yields "%3.".
         */
        fun levelTextFor(level: Int): String {
            return "%${level + 1}."
        }
    }


    class BulletLevel(level: Int, start: Int) :
        ListLevel(
            level, listOf(
                LevelText(bulletSymbolAt(level)),
                NumberFormat.BulletFormat()
            )
        )


    /**
     * Children go in this order: start value, level text, then the decimal format.
     */
    class DecimalLevel(level: Int, start: Int) :
        ListLevel(
            level, listOf(
                StartValue(start),
                LevelText(levelTextFor(level)),
                NumberFormat.DecimalFormat2()
            )
        )
}
