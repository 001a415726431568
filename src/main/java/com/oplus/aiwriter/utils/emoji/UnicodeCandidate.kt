/*
 * Records where a matched emoji starts and derives where it ends, adding two chars when
 * Fitzpatrick.fromUnicode yields a value for the two chars after it; e.g. start 3, unicode length
 * 2, with a modifier gives 7.
 */
package com.oplus.aiwriter.utils.emoji

class UnicodeCandidate(
    private val emoji: Emoji,
    fitzpatrickCode: String?,
    val startIndex: Int
) {
    val hasFitzpatrick: Boolean get() = fitzpatrick != null
    private val fitzpatrick: Fitzpatrick? = Fitzpatrick.fromUnicode(fitzpatrickCode)

    val endIndex: Int
        get() {
            val len = baseEndIndex
            // a skin tone modifier takes two chars
            return if (hasFitzpatrick) {
                len + 2
            } else len
        }

    private val baseEndIndex: Int get() = startIndex + (emoji.unicode?.length ?: 0)
}
