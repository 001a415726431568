/*
 * Level text property carrying the given text as its w:val.
 */
package com.oplus.aiwriter.framework.render.core.ooxml

internal class LevelText(text: String) :
    PropertyElement(
        tag = "w:lvltext",
        attributes = mapOf(
            "w:val" to text,
        )
    )
