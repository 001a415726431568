/*
 * PPT export snapshot: status, progress, destination file and name, and error details; errorCode
 * is -1 when unset.
 */
package com.oplus.aiwriter.subkit.ppt.generate

import androidx.annotation.Keep
import java.io.File

@Keep
data class PPTExportState(
    val status: PPTExportUtil.PPTExportStatus,
    val progress: Long = 0,
    val destFile: File? = null,
    val fileName: String? = null,
    val errorCode: Int = -1,
    val errorMessage: String? = null
)
