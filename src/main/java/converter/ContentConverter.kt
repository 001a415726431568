package converter

import com.oplus.ai.sdk.multimodal.model.LlmStreamContent

/**
 * Turns one streamed chunk of the AI service into the text it carries: the contents of its
 * choices in order, or null when the chunk has no choices.
 */
class ContentConverter {
    /**
     * A null chunk or null choices give null, while an empty choice list gives "". A choice with
     * null content adds nothing, so choices "Hel", null and "lo" give "Hello".
     */
    fun convert(contents: LlmStreamContent?): String? =
        contents?.choices?.joinToString("") { it.content.orEmpty() }
}
