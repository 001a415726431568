/*
 * Drops every complete <o>...</o> or <d>...</d> span from streamed text and passes everything else
 * through. filterChunks joins each call's chunks onto text left over from the previous call and
 * hands the result to splitAtTag, which emits the text before a tag and recurses past each tag
 * through the handle methods. A start tag whose end tag has not yet arrived, or a '<' with no
 * later '>', is held back in pending. Because pending and the tag stack persist between calls,
 * reset clears them.
 */
package com.oplus.aiwriter.subkit.correction.utils

import android.annotation.SuppressLint

class ResultMerger {

    /**
     * Unemitted tail of the previous call's last chunk, placed in front of the next call's first
     * chunk.
     */
    private var pending = ""

    private val openTagStack = mutableListOf<String>()

    /**
     * For chunks ["ab<o>x", "y</o>cd"], the first emits "ab" and carries "<o>x". Joined with the
     * second chunk, that becomes "<o>xy</o>cd", whose span is dropped, so the call returns "abcd".
     */
    fun filterChunks(input: List<String>): String {
        // Empty input returns at once and leaves pending for a later call.
        if (input.isEmpty()) return ""
        val result = StringBuilder()
        var remainingContent = pending
        pending = ""

        input.forEachIndexed { index, s ->
            remainingContent += s
            val (beforeTag, afterTag) = splitAtTag(remainingContent)
            result.append(beforeTag)
            // Only the last chunk's leftover outlives the call; earlier leftovers are carried into
            // the next chunk here.
            if (index == input.lastIndex) {
                if (afterTag.isNotEmpty()) {
                    pending = afterTag
                }
            } else {
                remainingContent = afterTag
            }
        }
        return result.toString()
    }

    // Returns the text that can be emitted now and the rest that still waits for more input.
    private fun splitAtTag(content: String): Pair<String, String> {
        if (content.isEmpty()) return Pair("", "")

        val tagStartIndex = content.indexOf('<')
        if (tagStartIndex == -1) return Pair(content, "")

        val prefix = content.substring(0, tagStartIndex)
        val remainingContent = content.substring(tagStartIndex)

        val tagEnd = remainingContent.indexOf('>')
        // An unfinished tag, as in "ab<o", emits "ab" and keeps "<o" waiting. Any '<' counts here,
        // so "a < b" holds back "< b".
        if (tagEnd == -1) return Pair(prefix, remainingContent)

        val currentTag = remainingContent.substring(0, tagEnd + 1)
        val afterTag = remainingContent.substring(tagEnd + 1)

        return when {
            tagPairs.containsKey(currentTag) -> {
                openTagStack.add(currentTag)
                handleStartTag(prefix, currentTag, afterTag)
            }

            // A lone end tag is dropped, and any other tag, such as "<b>", stays in the output.
            currentTag in tagPairs.values -> handleEndTag(prefix, currentTag, afterTag)
            else -> handlePlainTag(prefix, currentTag, afterTag)
        }
    }

    /**
     * Drops the start tag, its content and its matching end tag, then continues with what follows;
     * with no match yet, everything from the start tag on waits.
     */
    private fun handleStartTag(
        prefix: String,
        startTag: String,
        remainingContent: String
    ): Pair<String, String> {
        val checkMatchTag = tagPairs[startTag]!!
        val endIndex = findMatchingEndTag(remainingContent, checkMatchTag)
        if (endIndex == -1) return Pair(prefix, startTag + remainingContent)

        val restContent = remainingContent.substring(endIndex + checkMatchTag.length)
        val (nextPrefix, nextRemaining) = splitAtTag(restContent)
        return Pair(prefix + nextPrefix, nextRemaining)
    }

    /**
     * Counts nested copies of the start tag. For "<o>a</o></o>" the level rises at 0, falls at 4,
     * and 8 is returned; -1 means not closed yet.
     */
    private fun findMatchingEndTag(content: String, targetEndTag: String): Int {
        val startTag = tagPairs.entries.first { it.value == targetEndTag }.key
        var level = 0
        var index = 0

        while (index < content.length) {
            val tagStart = content.indexOfTagStart(index)
            if (tagStart == -1) break

            val tagEnd = content.indexOf('>', tagStart)
            if (tagEnd == -1) break

            val tag = content.substring(tagStart, tagEnd + 1)
            when (tag) {
                startTag -> level++
                targetEndTag -> if (level == 0) return tagStart else level--
            }
            index = tagEnd + 1
        }
        return -1
    }

    @SuppressLint("NewApi")
    private fun handleEndTag(
        prefix: String,
        endTag: String,
        remainingContent: String
    ): Pair<String, String> {
        // Pops only when this end tag closes the newest open start tag.
        if (openTagStack.isNotEmpty() && tagPairs[openTagStack.last()] == endTag)
            openTagStack.removeLastOrNull()

        val (nextPrefix, nextRemaining) = splitAtTag(remainingContent)
        return Pair(prefix + nextPrefix, nextRemaining)
    }

    private fun handlePlainTag(
        prefix: String,
        plainTag: String,
        remainingContent: String
    ): Pair<String, String> {
        val (nextPrefix, nextRemaining) = splitAtTag(remainingContent)
        return Pair(prefix + plainTag + nextPrefix, nextRemaining)
    }

    fun reset() {
        pending = ""
        openTagStack.clear()
    }

    private fun String.indexOfTagStart(startIndex: Int): Int {
        var index = startIndex
        while (index < length) {
            if (this[index] == '<' && isTagStart(index)) return index
            index++
        }
        return -1
    }

    /**
     * Needs two or more characters after '<', the first being an ASCII letter or '/', and a later,
     * non-adjacent '>'; "</o>" passes, "<>" and "< b>" fail.
     */
    private fun String.isTagStart(position: Int): Boolean {
        if (position + 2 >= length) return false

        val nextChar = this[position + 1]
        if (nextChar !in asciiLetters && nextChar != '/') return false

        val closeIndex = indexOf('>', position)
        if (closeIndex == -1 || closeIndex == position + 1) return false

        return true
    }

    companion object {
        private val tagPairs = mapOf("<o>" to "</o>", "<d>" to "</d>")
        private val asciiLetters = ('a'..'z') + ('A'..'Z')
    }
}
