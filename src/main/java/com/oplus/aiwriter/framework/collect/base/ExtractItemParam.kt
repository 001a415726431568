/*
 * Describes one extracted item, a point with its tag name and text, which getJsonStr turns into
 * JSON through JsonUtils.
 */
package com.oplus.aiwriter.framework.collect.base

import android.graphics.Point
import androidx.annotation.Keep
import com.oplus.aiwriter.utils.JsonUtils

@Keep
data class ExtractItemParam(
    val point: Point,
    val tagName: String,
    val text: String
) {
    fun getJsonStr(): String {
        return JsonUtils.toJson(this)
    }
}
