/*
 * Character styles that StyledText maps to run properties, one per style.
 */
package com.oplus.aiwriter.framework.render.core.ooxml

enum class TextStyle {
    BOLD,
    ITALIC,
    STRIKE,
    UNDERLINE
}
