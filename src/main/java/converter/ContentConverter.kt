package converter

import com.oplus.ai.sdk.multimodal.model.LlmStreamContent

/**
 * Turns one streamed writing event into its text: the contents of its choices joined in index
 * order. Each event carries only the new part of the text, so callers append what this returns.
 */
class ContentConverter {

    /**
     * Returns null for an event without choices, so callers can tell "nothing" from "".
     */
    fun convert(content: LlmStreamContent?): String? {
        val parts = content?.choices
        if (parts.isNullOrEmpty()) return null
        return parts.sortedBy { it.index ?: 0 }.mapNotNull { it.content }.joinToString("")
    }
}
