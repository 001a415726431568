package com.oplus.aiwriter.utils.emoji

object EmojiFilter {

    /**
     * Finds the longest match for an emoji in the specified text, starting at the specified position.
     *
     * @param text the text to check for emojis
     * @param startPos the position to start checking from
     * @return the index where the longest emoji ends, -1 if no emoji is found
     */
    @JvmStatic
    private fun findLongestMatchEnd(text: CharArray, startPos: Int): Int {
        var longestMatchEnd = -1
        val length = text.size
        // j is an exclusive end, so it runs up to length inclusive. For a text of size 4 and
        // startPos 1, the spans tried are [1,2), [1,3) and [1,4).
        for (j in startPos + 1..length) {
            // try the potential candidate from startPos, which is inclusive, to j, which is exclusive.
            // e.g.: given "abcd", one possible split is "abc" and "d", so that 0 <= "abc" < 3 and 3 <= "d" < 4
            val match = EmojiManager.emojiTrie.match(text, startPos, j)
            if (match.exactMatch()) {
                longestMatchEnd = j
            } else if (match.impossibleMatch()) {
                return longestMatchEnd
            }
        }
        return longestMatchEnd
    }

    @JvmStatic
    fun findEmojiCandidate(chars: CharArray, start: Int): UnicodeCandidate? {
        val length = chars.size
        for (i in start until length) {
            val end = findLongestMatchEnd(chars, i)
            if (end == -1) {
                continue
            }
            // If the trie has no emoji for the longest span, try the next start position.
            val emoji = EmojiManager.findEmoji(String(chars, i, end - i)) ?: continue
            var fitzpatrickString: String? = null
            // a skin tone modifier following the emoji takes two chars
            if (end + 2 <= chars.size) {
                fitzpatrickString = String(chars, end, 2)
            }
            return UnicodeCandidate(emoji, fitzpatrickString, i)
        }
        return null
    }

    @JvmStatic
    private fun findAllCandidates(input: String): List<UnicodeCandidate?> {
        var pointer = 0
        val emojis: MutableList<UnicodeCandidate?> = mutableListOf()
        var emoji: UnicodeCandidate?
        while (findEmojiCandidate(input.toCharArray(), pointer).also { emoji = it } != null) {
            emojis.add(emoji)
            // Resume after the previous match, skin tone included, so candidates come in ascending
            // order and never overlap.
            pointer = emoji!!.endIndex
        }
        return emojis
    }

    @JvmStatic
    fun transformEmojis(input: String, transformer: Transformer): String {
        var pointer = 0
        val resultBuilder = StringBuilder(input.length)
        val candidates = findAllCandidates(input)
        for (emoji: UnicodeCandidate? in candidates) {
            // Candidates are ascending and disjoint, so pointer never passes startIndex. This
            // copies the text between the previous emoji and this one.
            resultBuilder.append(input, pointer, emoji!!.startIndex)
            val replacement = transformer.transform(emoji)
            resultBuilder.append(replacement)
            pointer = emoji.endIndex
        }
        // Appends the text after the last emoji, or the whole input when none was found.
        resultBuilder.append(input.substring(pointer))
        return resultBuilder.toString()
    }

    @JvmStatic
    fun removeEmojis(str: String): String {
        // Also drops a recognised skin tone modifier, because endIndex covers it.
        return transformEmojis(str) { "" }
    }

    fun interface Transformer {
        /**
         * Returns the string that should replace the emoji.
         *
         * @param unicodeCandidate the candidate to replace
         * @return the string used as replacement
         */
        fun transform(unicodeCandidate: UnicodeCandidate): String
    }

}
