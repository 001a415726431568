/*
 * Wraps a version string and a mutable list of StyleItem with value equality over both. Because
 * the list is part of hashCode, changing it changes the response's hash.
 */
package calrato.model

class StyleResponse(
    val version: String,
    val styleList: MutableList<StyleItem>
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StyleResponse) {
            return false
        }
        return version == other.version &&
                styleList == other.styleList
    }

    override fun hashCode(): Int {
        var result = version.hashCode()
        result = 31 * result + styleList.hashCode()
        return result
    }

    override fun toString(): String {
        return "StyleResponse(version=$version, styleList=$styleList)"
    }


}
