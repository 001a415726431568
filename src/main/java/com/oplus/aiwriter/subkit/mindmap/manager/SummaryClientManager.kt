/*
 * Adapts the UnifiedSummaryKit SDK to the ClientManager base class: the base gets the SDK instance
 * from createClient, and this class stops tasks and checks readiness on it. checkReady turns the
 * SDK's init callback into a suspending result, so callers see true on success, false on an init
 * error, or null when no callback arrives in time. exportFile returns null.
 */
package com.oplus.aiwriter.subkit.mindmap.manager

import android.content.Context
import com.oplus.aiwriter.runtimeinterface.fragment.clientmanager.ClientManager
import com.oplus.aiwriter.runtimeinterface.fragment.clientmanager.ExportItem
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.PreferenceUtils
import com.oplus.unified.summary.sdk.UnifiedSummaryKit
import com.oplus.unified.summary.sdk.callback.ISummaryInitCallback
import com.oplus.unified.summary.sdk.common.SummaryInitParam
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Manages the client lifecycle and interaction with the summary service.
 */
class SummaryClientManager(context: Context, kitName: String) :
    ClientManager<UnifiedSummaryKit>(context, kitName) {
    override fun createClient(): UnifiedSummaryKit {
        return UnifiedSummaryKit(context)
    }

    override fun cancelTask2(taskId: String) {
        // Any Throwable from stopTask is logged and dropped, so cancelling never passes an error
        // on to the caller.
        try {
            client.stopTask(taskId)
        } catch (e: Throwable) {
            KitLog.debug(TAG, "stopGenerate error $e")
        }
    }

    override suspend fun exportFile(jsonStr: String, exportType: Int, prefixFileName: String): ExportItem? {
        return null
    }

    override suspend fun checkReady(): Boolean? {
        // Bounds the wait at 3000 ms; on expiry the inner coroutine is cancelled and checkReady
        // returns null.
        return withTimeoutOrNull(3000) {
            suspendCancellableCoroutine { continuation ->
                val callback = object : ISummaryInitCallback {
                    override fun onSuccess(bizTag: String?, extras: Map<String, Any?>?) {
                        KitLog.debug("SummaryClientManager", "SDK initialized successfully, bizTag: $bizTag")
                        continuation.resume(true)
                    }

                    override fun onError(sessionId: String, errorCode: Int, errorMsg: String?) {
                        KitLog.error(
                            "SummaryClientManager",
                            "SDK initialization failed, sessionId: $sessionId, errorCode: $errorCode, errorMsg: $errorMsg"
                        )
                        continuation.resume(false)
                    }
                }
                val bizTag = context.packageName
                // Event collection follows the stored user-experience preference and defaults to
                // true when none is stored.
                val eventCollectEnable = PreferenceUtils.getValue(context, "user_experience_improvement_program_state", true)
                val client = client
                // The package name serves as both the first and the third init parameter.
                val params = SummaryInitParam(bizTag!!, eventCollectEnable, bizTag)
                client.initKit(params, callback)
            }
        }
    }

    companion object {
        private const val TAG = "SummaryClientManager"
    }
}
