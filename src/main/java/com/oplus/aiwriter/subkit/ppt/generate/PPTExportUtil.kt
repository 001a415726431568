/*
 * Exports a presentation in two stages and publishes every step through one shared LiveData.
 * startExport posts STARTED and asks PPTDataManager to export; on success the returned URL goes to
 * downloadFile, which saves the file under the cache "download" folder on the IO scope. The
 * downloader posts IN_PROGRESS for each progress update, then COMPLETED or ERROR. Callers observe
 * getState, poll isInProgress, and call reset to return to INIT.
 */
package com.oplus.aiwriter.subkit.ppt.generate

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.oplus.ai.sdk.multimodal.callback.GeneratePPTExportCallback
import com.oplus.ai.sdk.multimodal.result.GeneratePPTExportResult
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.framework.network.download.DownloadListener
import com.oplus.aiwriter.framework.network.download.FileDownloader
import com.oplus.aiwriter.framework.render.constants.ExportFile
import com.oplus.aiwriter.subkit.ppt.PPTDataManager
import com.oplus.aiwriter.utils.ExportFileNamer
import com.oplus.aiwriter.utils.KitLog
import java.io.File
import kotlinx.coroutines.launch

object PPTExportUtil {
    private const val TAG = "PPTExportUtil"

    enum class PPTExportStatus {
        INIT, STARTED, IN_PROGRESS, COMPLETED, ERROR
    }

    private val stateLiveData = MutableLiveData<PPTExportState>()

    @JvmStatic
    fun reset() {
        // Uses setValue rather than postValue, so the state changes at once, but LiveData only
        // allows this call on the main thread.
        stateLiveData.value = PPTExportState(status = PPTExportStatus.INIT)
    }

    @JvmStatic
    private fun downloadFile(fileUrl: String) {
        AppContextProvider.ioScope.launch {
            val fileName = ExportFileNamer.generateFileName(
                AppContextProvider.appContext,
                "ppt",
                ExportFile.PPT.suffix,
                PPTDataManager.getExportTitle()
            )
            // For example, a generated name "x.pptx" gives "<cacheDir>/download/x.pptx".
            val filePath = AppContextProvider.appContext.cacheDir.toString() + File.separator + "download" + File.separator + fileName
            val file = File(filePath)

            FileDownloader.download(fileUrl, file, object : DownloadListener {
                override fun onProgress(percent: Long, downloaded: Long) {
                    KitLog.debug(TAG, "downloadFile onStart percent:$percent downloaded:$downloaded")
                    // The raw percent from the downloader becomes the state's progress.
                    stateLiveData.postValue(PPTExportState(status = PPTExportStatus.IN_PROGRESS, progress = percent))
                }

                override fun onError() {
                    KitLog.debug(TAG, "downloadFile onError")
                    stateLiveData.postValue(PPTExportState(status = PPTExportStatus.ERROR))
                }

                override fun onComplete(file: File) {
                    KitLog.debug(TAG, "downloadFile onComplete")
                    // Progress is set to -1 here. fileName is the name generated above, and
                    // destFile is the file the downloader reports.
                    stateLiveData.postValue(PPTExportState(status = PPTExportStatus.COMPLETED, progress = -1L, destFile = file, fileName = fileName))
                }
            })
        }
    }

    @JvmStatic
    fun getState(): LiveData<PPTExportState> {
        return stateLiveData
    }

    @JvmStatic
    fun isInProgress(): Boolean {
        // Reads the current value, which may not yet show a state sent with postValue. Right after
        // startExport this can still return false until the main thread delivers STARTED.
        return stateLiveData.value?.status == PPTExportStatus.STARTED || stateLiveData.value?.status == PPTExportStatus.IN_PROGRESS
    }

    @JvmStatic
    fun startExport() {
        stateLiveData.postValue(PPTExportState(status = PPTExportStatus.STARTED))
        PPTDataManager.exportPPT(object : GeneratePPTExportCallback {
            override fun onError(requestId: String, errorCode: Int, msg: String?) {
                KitLog.debug(TAG, "onError requestId:${requestId} errorCode:${errorCode} msg:${msg}")
                stateLiveData.postValue(PPTExportState(status = PPTExportStatus.ERROR, errorCode = errorCode, errorMessage = msg))
            }

            override fun onSuccess(requestId: String, ret: GeneratePPTExportResult) {
                KitLog.debug(TAG, "onSuccess file:${ret.file_url}")
                // The download is launched on the IO scope, so this callback returns at once.
                downloadFile(ret.file_url)
            }
        })
    }

}
