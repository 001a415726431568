/*
 * Turns off keep-screen-on, then shows the export-failed toast; exportToDocuments calls it when
 * the export fails.
 */
package com.oplus.aiwriter.subkit.ppt.generate

import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.common.resources.R

/**
 * 处理导出失败，提示导出失败。
 */
internal suspend fun GeneratePPTFragment.exportFailed() {
    setKeepScreenOn(false)
    val context = AppContextProvider.appContext
    val msg = context.resources.getString(R.string.export_failed)
    showToast(msg)
}
