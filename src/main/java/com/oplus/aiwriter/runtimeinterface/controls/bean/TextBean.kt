/*
 * Pairs content with a flag that tells whether it is a Uri or literal text. toString masks the
 * content.
 */
package com.oplus.aiwriter.runtimeinterface.controls.bean

import androidx.annotation.Keep
import com.oplus.aiwriter.utils.maskMiddle

@Keep
data class TextBean(val isUri: Boolean, val content: String)  {

    override fun toString(): String {
        return "TextBean(isUri=$isUri, content=${content.maskMiddle()})"
    }
}
