/*
 * Holds a write style, a result text and a first request id as a value object whose equality and
 * hash cover all three fields. Its string form passes the result text through
 * TextFormatUtils.truncate instead of printing it directly.
 */
package calrato.model

import com.oplus.aiwriter.utils.TextFormatUtils

internal class CacheBean(
    val writeStyle: String,
    val resultText: String,
    val firstRequestId: String,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CacheBean) {
            return false
        }
        return writeStyle == other.writeStyle &&
                resultText == other.resultText &&
                firstRequestId == other.firstRequestId
    }

    /**
     * The hash uses the same three fields as equals, combined with multiplier 31, so equal beans
     * hash alike.
     */
    override fun hashCode(): Int {
        var result = writeStyle.hashCode()
        result = 31 * result + resultText.hashCode()
        result = 31 * result + firstRequestId.hashCode()
        return result
    }

    override fun toString(): String {
        return "CacheBean(writeStyle='$writeStyle'," +
                "resultText='${TextFormatUtils.truncate(resultText)}'," +
                "firstRequestId='$firstRequestId')"
    }

}
