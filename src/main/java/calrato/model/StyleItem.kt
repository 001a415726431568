/*
 * Describes one style by code, type, name and a list of Translation entries, with equality, hash
 * and string form over all four fields. Only styleCode and the translations can be read from
 * outside.
 */
package calrato.model

class StyleItem(
    val styleCode: String,
    private val styleType: String,
    private val styleName: String,
    val styleEntryTranslation: List<Translation>
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StyleItem) {
            return false
        }
        // List equality compares the translations element by element and in order, through
        // Translation.equals.
        return styleCode == other.styleCode &&
                styleType == other.styleType &&
                styleName == other.styleName &&
                styleEntryTranslation == other.styleEntryTranslation
    }

    override fun hashCode(): Int {
        var result = styleCode.hashCode()
        result = 31 * result + styleType.hashCode()
        result = 31 * result + styleName.hashCode()
        result = 31 * result + styleEntryTranslation.hashCode()
        return result
    }

    override fun toString(): String {
        return "StyleItem(styleCode=$styleCode, styleType=$styleType, styleName=$styleName, " +
                "styleEntryTranslation=$styleEntryTranslation)"
    }

}
