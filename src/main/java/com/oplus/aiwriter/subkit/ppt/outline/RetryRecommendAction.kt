/*
 * Asks for the preview again, marked as a retry; a null outline does nothing.
 */
package com.oplus.aiwriter.subkit.ppt.outline

internal fun GenerateOutLineFragment.retryRecommendAction(outLineStr: String?) {
    getViewModel()?.requestPPTPreview(outLineStr ?: return, retry = true)
}
