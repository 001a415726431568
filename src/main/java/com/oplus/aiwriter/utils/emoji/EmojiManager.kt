/*
 * Loads the emoji list once, when the object is first used, indexes it by alias and by tag, and
 * builds the trie that EmojiFilter walks for matching and that findEmoji queries. Every field is
 * filled only inside the init block, so if no application is available or loading throws, all maps
 * stay empty and the trie is the one built from an empty list.
 */
package com.oplus.aiwriter.utils.emoji

import com.oplus.aiwriter.utils.ApplicationHolder
import com.oplus.aiwriter.utils.KitLog

object EmojiManager {
    private const val TAG = "EmojiManager"

    private val emojisByUnicode: MutableMap<String, Emoji> = LinkedHashMap()
    private val emojisByTag: MutableMap<String, MutableSet<Emoji>> = LinkedHashMap()

    private var emojiList: List<Emoji> = listOf()


    var emojiTrie: EmojiTrie = EmojiTrie(mutableListOf())
        private set

    /**
     * Determines whether a String is an Emoji or not.
     * return true if the String is an Emoji, false otherwise
     *
     * @param string the string to test
     * @return true or false
     */
    fun isEmoji(string: String?): Boolean {
        // Scans from index 0 through the whole string, so an emoji anywhere in it gives true; null
        // gives false.
        return string?.toCharArray()?.let { EmojiFilter.findEmojiCandidate(it, 0) } != null
    }

    fun findEmoji(unicode: String): Emoji? {
        return emojiTrie.getEmoji(unicode)
    }

    init {
        try {
            val startTime = System.currentTimeMillis()
            ApplicationHolder.application?.run {
                emojiList = EmojiLoader.load(this)
                emojiList.forEach { emoji: Emoji ->
                    emoji.aliases.forEach { alias: String ->
                        emojisByUnicode[alias] = emoji
                    }
                    emoji.tags.forEach { tag: String ->
                        emojisByTag.getOrPut(tag) { LinkedHashSet() }.add(emoji)
                    }
                }
                emojiTrie = EmojiTrie(emojiList)
                KitLog.debug(
                    TAG,
                    "init, emoji forEach cost:${System.currentTimeMillis() - startTime}ms"
                )
            }
        } catch (ex: Throwable) {
            KitLog.error(TAG, "init, error:${ex.stackTraceToString()}")
        }
    }
}
