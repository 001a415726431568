/*
 * Text node that renders as a run: run properties built from its style set and color, then a text
 * element holding the value. The caller fills the mutable styles set before conversion, and
 * setColor can replace the color, which defaults to 000000.
 */
package com.oplus.aiwriter.framework.render.core.ooxml

internal class StyledText(
    private val value: String?,
    private var color: String = "000000"
) : DocNode() {

    val styles: MutableSet<TextStyle> = mutableSetOf()

    companion object {}

    override fun toElement(): XmlNode {
        val properties = buildList {
            styles.forEach { style ->
                when (style) {
                    TextStyle.BOLD -> add(BoldStyle())
                    TextStyle.ITALIC -> add(ItalicStyle())
                    TextStyle.STRIKE -> add(StrikeProperty())
                    TextStyle.UNDERLINE -> add(UnderlineProperty())
                }
            }
            // The color is appended after all style properties, so every run carries exactly one
            // color entry.
            add(ColorStyle(color))
        }
        val runProperties = RunProperties(properties)
        return Run(
            children = listOf(
                runProperties,
                TextElement(value),
            )
        )
    }

    fun setColor(color: String) {
        this.color = color
    }

    override fun toString(): String {
        val className = StyledText::class.java.simpleName
        return buildString {
            val styleValue = buildString {
                // Joins the style names with single spaces, for example BOLD ITALIC.
                styles.forEachIndexed { index, s ->
                    if (index != 0) {
                        append(" ")
                    }
                    append(s)
                }
            }
            append("<${className} htmlTag=\"${htmlTag}\" style=\"${styleValue}\" color: $color\">")
            append("$value")
            append("</${className}>")
        }
    }
}
