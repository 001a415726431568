/*
 * Asks the view model, if present, to request the PPT again.
 */
package com.oplus.aiwriter.subkit.ppt.generate

/**
 * 重新生成 PPT。
 */
internal suspend fun GeneratePPTFragment.retryPptGenerate() {
    getViewModel()?.requestPPT()
}
