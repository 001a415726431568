/*
 * Keeps one process-wide LiveData of PDF export state that every caller shares. generatePdf posts
 * STARTED, then the exporter's callback posts COMPLETED or ERROR. Observers read results through
 * observeState, and reset returns the state to INIT. Because the state is shared, a second export
 * overwrites the first one's state.
 */
package com.oplus.aiwriter.subkit.ppt.generate

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.framework.render.manager.PdfBase64Exporter
import com.oplus.aiwriter.utils.KitLog

/**
 * 统一 PDF 导出状态的传递
 */
object PDFExportUtil {

    // 导出状态
    enum class ExportStatus {
        INIT,       // 初始
        STARTED,    // 开始
        COMPLETED,  // 完成
        ERROR       // 错误
    }

    // 导出状态的数据传递
    private val stateLiveData = MutableLiveData<PDFExportState>()

    /**
     * 重置状态
     */
    @JvmStatic
    fun reset() {
        // Uses setValue, so unlike the posts in generatePdf it must run on the main thread, and
        // observers see INIT at once.
        stateLiveData.value = PDFExportState(ExportStatus.INIT)
    }

    /**
     * 监听状态
     * @return LiveData<PDFExportState> 状态
     */
    @JvmStatic
    fun observeState(): LiveData<PDFExportState> = stateLiveData

    /**
     * 判断是否已经开始了
     *
     * @return Boolean 是否已经开始了
     */
    @JvmStatic
    fun isStarted(): Boolean {
        // Reads the current value, so a STARTED just posted by generatePdf shows only after the
        // main thread handles the post; a null value before any reset or post gives false.
        return stateLiveData.value?.status == ExportStatus.STARTED
    }

    /**
     * 生成 PDF 文件
     *
     * @return PdfBase64Exporter 返回一个 PdfBase64Exporter 对象
     */
    @JvmStatic
    fun generatePdf(): PdfBase64Exporter {
        val exporter =
            PdfBase64Exporter(AppContextProvider.appContext)
        exporter.setCallback(object : PdfBase64Exporter.ExportCallback {
            override fun onSuccess(uri: Uri, fileType: String, fileName: String) {
                stateLiveData.postValue(
                    PDFExportState(
                        status = ExportStatus.COMPLETED,
                        uri = uri,
                        fileName = fileName
                    )
                )
                KitLog.debug("PDFExportUtil", "generateFileSuccess uri:$uri")
            }

            override fun onError(error: String) {
                KitLog.debug("PDFExportUtil", "generateFileFailed error:$error")
                stateLiveData.postValue(
                    PDFExportState(
                        status = ExportStatus.ERROR,
                        errMsg = error
                    )
                )
            }
        })
        // Posted asynchronously: if a callback posts again before the main thread runs, LiveData
        // delivers only the latest value, so observers can miss STARTED.
        stateLiveData.postValue(PDFExportState(ExportStatus.STARTED))
        return exporter
    }
}
