/*
 * Reads a view node's on-screen bounds and unique id, logging any exception and returning null
 * instead of throwing.
 */
package viewnode

import android.app.assist.AssistStructure
import android.graphics.Rect
import com.oplus.aiwriter.utils.KitLog
import com.oplus.viewextract.ViewExtractSDK

/**
 * 说明：fun AssistStructure.ViewNode.getBoundsOnScreen(): Rect?
 * 从extras中读取屏幕上的边界，失败时打印日志并返回null
 */
fun AssistStructure.ViewNode.getBoundsOnScreen(): Rect? {
    // Null when extras are missing or hold no Rect under that key.
    return runCatching { extras?.getParcelable("getBoundsOnScreen", Rect::class.java) }
        .onFailure {
            KitLog.errorWithThrowable("ViewNodeExtension", "boundsOnScreen, error", it)
        }
        .getOrNull()
}

fun AssistStructure.ViewNode.getUniqueId(): Int? {
    // A node without an autofillId gives null and skips the lookup.
    return runCatching { autofillId?.let { ViewExtractSDK.getViewUniqueId(it) } }
        .onFailure {
            KitLog.errorWithThrowable("ViewNodeExtension", "getUniqueId, error", it)
        }
        .getOrNull()
}
