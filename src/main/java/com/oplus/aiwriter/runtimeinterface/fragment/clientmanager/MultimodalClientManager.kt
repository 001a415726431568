/*
 * Adapts the multimodal kit to the shared client-manager contract: it builds the kit, initializes
 * it when needed, cancels its tasks and sends file exports through a MultimodalClientExporter.
 * Initialization lives in checkReady, and exportFile calls it before each export, so every export
 * runs initKit again first. A failed or timed-out init makes exportFile return null without
 * building an exporter.
 */
package com.oplus.aiwriter.runtimeinterface.fragment.clientmanager

import android.content.Context
import app.beans.ErrorExceptionBean
import app.bridge.Bridges
import app.bridge.LanvoTro
import com.oplus.ai.sdk.multimodal.MultimodalKit
import com.oplus.ai.sdk.multimodal.callback.KitInitCallback
import com.oplus.ai.sdk.multimodal.model.KitInitParam
import com.oplus.aiwriter.track.common.TrackCode
import com.oplus.aiwriter.track.common.TrackConstant
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.PreferenceUtils
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class MultimodalClientManager(context: Context, kitName: String) :
    ClientManager<MultimodalKit>(context, kitName) {

    override fun createClient(): MultimodalKit {
        return MultimodalKit(context)
    }

    /**
     * Returns true on init success and false when the kit reports an error. It returns null if
     * neither callback arrives within 3000 ms, because withTimeoutOrNull then cancels the
     * suspended wait and yields null.
     */
    override suspend fun checkReady(): Boolean? {
        return withTimeoutOrNull(3000) {
            // Reads the stored experience-program flag, passing true as the default, and hands it
            // to the kit inside KitInitParam together with the package name.
            val dataTrainingState =
                PreferenceUtils.getValue(context, "user_experience_improvement_program_state", true)
            KitLog.debug(TAG, "isSupportDataTraining: $dataTrainingState")
            // suspendCancellableCoroutine resumes once; if the kit invoked both callbacks, or one
            // twice, the second resume would throw.
            suspendCancellableCoroutine { resume ->
                client.initKit(
                    KitInitParam(context.packageName, dataTrainingState),
                    object : KitInitCallback {
                        // Before resuming with false, notifies Bridges of the failed init and
                        // reports an SDK init error event tagged with kitName.
                        override fun onError(code: Int, msg: String?) {
                            KitLog.error(TAG, "init fail - code: $code, msg: $msg")
                            Bridges.onKitInitFailed()
                            LanvoTro.reportError(
                                ErrorExceptionBean(
                                    TrackCode.SDK_INIT_ERROR,
                                    TrackConstant.ErrorEventType.PLUGIN_INIT_FAILURE,
                                    kitName
                                )
                            )
                            resume.resume(false)
                        }

                        override fun onSuccess() {
                            KitLog.info(TAG, "SDK init success")
                            resume.resume(true)
                        }
                    })
            }
        }
    }


    /**
     * Cancels a kit task by id. Any throwable from the kit is logged and swallowed, so it does not
     * reach the caller.
     */
    override fun cancelTask2(taskId: String) {
        runCatching {
            client.cancelTask(taskId)
        }.onFailure {
            KitLog.debug(TAG, "stopGenerate error $it")
        }
    }

    override suspend fun exportFile(
        jsonStr: String,
        exportType: Int,
        prefixFileName: String
    ): ExportItem? {
        // A false result and a null result from a timeout both end the export with null.
        if (checkReady() != true) {
            return null
        }
        // A new exporter is built on each call around the client that checkReady just initialized.
        val fileExportClient = MultimodalClientExporter(context, client)
        return fileExportClient.export(
            jsonStr,
            exportType,
            kitName,
            prefixFileName
        )
    }

    companion object {
        private const val TAG = "MultimodalClientManager"
    }
}
