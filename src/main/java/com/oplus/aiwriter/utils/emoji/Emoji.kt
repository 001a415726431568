package com.oplus.aiwriter.utils.emoji

/**
 * One emoji: its characters, the names it is known by and the groups it belongs to.
 */
class Emoji(val unicode: String?, val aliases: List<String>, val tags: List<String>)

/** The five skin-tone modifiers that may follow an emoji (U+1F3FB..U+1F3FF). */
enum class Fitzpatrick(val unicode: String) {
    /**
     * Each modifier lies above U+FFFF, so its string is a surrogate pair of two chars.
     */
    TYPE_1_2(String(Character.toChars(0x1F3FB))),
    TYPE_3(String(Character.toChars(0x1F3FC))),
    TYPE_4(String(Character.toChars(0x1F3FD))),
    TYPE_5(String(Character.toChars(0x1F3FE))),
    TYPE_6(String(Character.toChars(0x1F3FF)));

    /**
     * fromUnicode matches the whole string, so a modifier with anything after it gives null.
     */
    companion object {
        /** The modifier written by [unicode], null when it is none. */
        @JvmStatic
        fun fromUnicode(unicode: String?): Fitzpatrick? = entries.firstOrNull { it.unicode == unicode }
    }
}

/**
 * Emoji found by their characters. [match] tells whether a span of text is an emoji, the start of
 * a longer one, or neither.
 */
class EmojiTrie(emojis: List<Emoji>) {
    enum class Matches {
        EXACTLY, POSSIBLY, IMPOSSIBLE;

        fun exactMatch() = this == EXACTLY
        fun impossibleMatch() = this == IMPOSSIBLE
    }

    /**
     * Emoji without characters are dropped. When characters repeat, the last emoji wins.
     */
    private val byUnicode = emojis.filter { it.unicode != null }.associateBy { it.unicode!! }
    /**
     * Proper prefixes by UTF-16 char. A 4-char flag adds its first 1, 2 and 3 chars, and a lone
     * leading surrogate reads as POSSIBLY.
     */
    private val prefixes = byUnicode.keys.flatMap { u -> (1 until u.length).map { u.substring(0, it) } }.toHashSet()

    fun match(text: CharArray, start: Int, end: Int): Matches {
        // end is exclusive; the span is text[start until end].
        val span = String(text, start, end - start)
        return when {
            // Checked before prefixes, so a string that is an emoji and also starts a longer one
            // reports EXACTLY.
            byUnicode.containsKey(span) -> Matches.EXACTLY
            span in prefixes -> Matches.POSSIBLY
            else -> Matches.IMPOSSIBLE
        }
    }

    fun getEmoji(unicode: String): Emoji? = byUnicode[unicode]
}

/**
 * Builds the emoji list from the Unicode character database of the platform: every defined code
 * point of the emoji blocks, and the regional-indicator pairs that form flags. Each emoji's alias
 * is its Unicode name, its tag the block it comes from.
 */
object EmojiLoader {
    /**
     * A range can span several Unicode blocks, yet every code point in it gets the tag of the
     * range's first block.
     */
    private val BLOCKS = listOf(0x2600..0x27BF, 0x1F300..0x1F5FF, 0x1F600..0x1F64F, 0x1F680..0x1F6FF, 0x1F900..0x1FAFF)
    private val REGIONAL_INDICATORS = 0x1F1E6..0x1F1FF

    @JvmStatic
    fun load(context: android.content.Context): List<Emoji> {
        val emojis = BLOCKS.flatMap { block ->
            val tag = Character.UnicodeBlock.of(block.first)?.toString()?.lowercase().orEmpty()
            // Which code points are defined follows the runtime's Unicode version. The skin-tone
            // modifiers are left out because they are Fitzpatrick's.
            block.filter { Character.isDefined(it) && it !in 0x1F3FB..0x1F3FF }.map { cp ->
                Emoji(String(Character.toChars(cp)), listOfNotNull(Character.getName(cp)?.lowercase()), listOf(tag))
            }
        }
        // Every pair of the 26 indicators, 26 × 26 = 676 entries, whether or not the pair is a
        // flag in use.
        val flags = REGIONAL_INDICATORS.flatMap { a ->
            REGIONAL_INDICATORS.map { b ->
                Emoji(String(Character.toChars(a)) + String(Character.toChars(b)), emptyList(), listOf("flags"))
            }
        }
        return emojis + flags
    }
}
