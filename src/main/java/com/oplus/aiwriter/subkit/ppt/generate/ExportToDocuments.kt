/*
 * Copies the generated PPT into documents through ExportDataUtils, then marks the view model as
 * exported and shows success tips with the returned uri.
 */
package com.oplus.aiwriter.subkit.ppt.generate

import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.common.resources.R
import com.oplus.aiwriter.utils.ExportDataUtils
import com.oplus.aiwriter.utils.KitLog

/**
 * 导出 PPT 文件，成功后展示导出结果提示。
 *
 * @param state 当前 PPT 导出状态
 */
internal suspend fun GeneratePPTFragment.exportToDocuments(state: PPTExportState) {
    // With no destination file there is nothing to export, so it returns without showing any
    // failure.
    val pptFile = state.destFile ?: return
    val context = AppContextProvider.appContext
    val pptFileName = state.fileName.orEmpty()
    val mimeType = "application/vnd.openxmlformats-officedocument.presentationml.presentation"
    val uri = ExportDataUtils.exportToDocument(context, pptFile, pptFileName, mimeType)
    // A null uri is the only failure signal checked here, and it leads to the failure toast.
    if (uri == null) {
        exportFailed()
        return
    }
    KitLog.debug("GeneratePPTFragment", "exportToDocument uri:$uri")
    // The fragment may have been detached during the export, so the UI steps below are skipped.
    if (!isAdded) return
    getViewModel()?.setHasCopyOrExport(true)
    dismissLoadingDialog()
    val firstText = context.resources.getString(R.string.kit_export_to_documents)
    showSuccessTips(mimeType, uri, firstText, pptFileName)
}
