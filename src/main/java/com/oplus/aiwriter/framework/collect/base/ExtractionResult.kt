/*
 * Holds one extraction's outcome: text and image arrays plus optional selection, focus, cursor,
 * page and collect-type data. Most fields are var, so they can be filled in after construction,
 * and toStringData serializes the whole object through JsonUtils.
 */
package com.oplus.aiwriter.framework.collect.base

import android.view.accessibility.AccessibilityNodeInfo
import androidx.annotation.Keep
import com.oplus.aiwriter.framework.collect.inputmethod.CursorInfo
import com.oplus.aiwriter.utils.JsonUtils
import org.json.JSONArray

@Keep
data class ExtractionResult(
    var textData: JSONArray,
    var imageData: JSONArray,
    var isSupportInsert: Boolean = false,
    var nodes: AccessibilityNodeInfo? = null,
    var selectText: String? = null,
    var textFromInputMethod: Boolean = false,
    var pageTextData: JSONArray? = null,
    var topClassName: String? = null,
    val focusEditTextInfo: FocusEditTextInfo? = null,
    val cursorInfo: CursorInfo? = null,
    val collectType: String? = null,
    val focusEditTextData: JSONArray? = null
) {
    fun toStringData(): String {
        return JsonUtils.toJson(this)
    }
}
