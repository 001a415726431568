/*
 * Rebuilds an exported file from base64 chunks that arrive as JSON messages, saves it under a MIME
 * type chosen from its file type, and reports the saved Uri or an error to the registered
 * callback. Every message is handled in order on one background thread, and that thread alone
 * reads and writes the shared buffer.
 */
package com.oplus.aiwriter.framework.render.manager

import android.content.Context
import android.net.Uri
import com.oplus.aiwriter.common.resources.R
import com.oplus.aiwriter.framework.render.constants.ExportFile
import com.oplus.aiwriter.framework.render.entity.H5ExportPDFBean
import com.oplus.aiwriter.utils.Base64SaveUtil
import com.oplus.aiwriter.utils.JsonUtils
import com.oplus.aiwriter.utils.KitLog
import java.util.concurrent.Executors

class PdfBase64Exporter(val context: Context) {

    /**
     * Holds the base64 text from one status 0 message up to the status 2 message that saves it.
     */
    private val buffer = StringBuilder()
    private val executor = Executors.newSingleThreadExecutor()
    private var callback: ExportCallback? = null

    // Receives the file in chunks: status 0 starts, 1 appends base64 data, 2 saves the assembled file
    fun submitData(data: String?) {
        executor.submit {
            // Null or unparseable input is dropped, and the callback is not called.
            val bean = JsonUtils.parse(data, H5ExportPDFBean::class.java) ?: return@submit
            KitLog.debug("GenerateFileManager", "generatePdfBase64 status: ${bean.status}")
            when (bean.status) {
                0 -> {
                    KitLog.debug("GenerateFileManager", "generatePdfBase64 start  file")
                    buffer.clear()
                }

                1 -> {
                    KitLog.debug("GenerateFileManager", "generatePdfBase64 generating file")
                    buffer.append(bean.data)
                }

                2 -> {
                    KitLog.debug("GenerateFileManager", "generatePdfBase64 stop  file")
                    // Any unmatched or missing file type falls back to the PDF MIME type.
                    val mimeType = when (bean.filetype) {
                        ExportFile.PDF.type -> "application/pdf"
                        ExportFile.WORD.type -> "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
                        ExportFile.EXCEL.type -> "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
                        ExportFile.IMG.type -> "image/png"
                        else -> "application/pdf"
                    }
                    // The buffer is not cleared after saving, so it is reset only by the next
                    // status 0 message.
                    val uri = Base64SaveUtil.saveBase64File(context,
                        mimeType, buffer.toString(), bean.filename)
                    // A null Uri means the save failed.
                    if (uri == null) {
                        callback?.onError(context.getString(R.string.export_failed))
                    } else {
                        callback?.onSuccess(uri, mimeType, bean.filename)
                    }
                }

                else -> {
                    // Any status other than 0, 1 or 2 is reported as an export failure.
                    callback?.onError(context.getString(R.string.export_failed))
                }
            }
        }
    }

    /**
     * This must be set before the status 2 message is processed, or its result is never delivered.
     */
    fun setCallback(callback: ExportCallback) {
        this.callback = callback
    }

    interface ExportCallback {
        fun onSuccess(uri: Uri, fileType: String, fileName: String)
        fun onError(error: String)
    }
}
