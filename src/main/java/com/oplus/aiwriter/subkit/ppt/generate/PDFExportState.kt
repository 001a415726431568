/*
 * PDF export snapshot: a status, plus uri and fileName on success or errMsg on error.
 */
package com.oplus.aiwriter.subkit.ppt.generate

import android.net.Uri
import androidx.annotation.Keep

@Keep
data class PDFExportState(
    val status: PDFExportUtil.ExportStatus,
    val uri: Uri? = null,
    val errMsg: String? = null,
    val fileName: String? = null
)
