/*
 * Binds a language name and code to a translated string, with equality and hash over all three
 * fields. The language name is private and appears only through equals, hashCode and toString.
 */
package calrato.model

class Translation(
    private val language: String,
    val languageCode: String,
    val translation: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Translation) {
            return false
        }
        return language == other.language &&
                languageCode == other.languageCode &&
                translation == other.translation
    }

    override fun hashCode(): Int {
        var result = language.hashCode()
        result = 31 * result + languageCode.hashCode()
        result = 31 * result + translation.hashCode()
        return result
    }

    override fun toString(): String {
        return "Translation(language=$language, languageCode=$languageCode, translation=$translation)"
    }
}
