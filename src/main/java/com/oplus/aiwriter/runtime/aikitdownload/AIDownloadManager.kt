/*
 * Works out whether an AI scene's plugin must be downloaded, and can start that download.
 * checkDownloadForResult suspends the caller and continues on an IO coroutine. It checks the
 * network and global support, then either asks for privacy consent or runs detection, and may run
 * one config update before reading the scene's download type. The singleton keeps the latest scene
 * and detect names and weak references to the caller's scope and continuation, so gateway
 * callbacks can resume that call with a CheckDownloadResult. A one-second timer and the
 * configUpdateDone flag turn a config request that gives no status into ConfigUpdateTimeout.
 */
package com.oplus.aiwriter.runtime.aikitdownload

import aiunit.AIUnitGateway
import android.content.Context
import android.os.Bundle
import app.bridge.Bridges
import app.bridge.DialogTrack
import callbacks.ResultListener
import com.oplus.aiunit.core.data.DownloadType
import com.oplus.aiunit.download.core.DownloadListener
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.common.base.net.NetworkMonitor
import com.oplus.aiwriter.runtime.KitWindowStateManager
import com.oplus.aiwriter.utils.resumeIfActive
import com.oplus.aiwriter.utils.KitLog
import download.DownloadRequest
import app.download.PluginDownloadChecker
import java.lang.ref.WeakReference
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

object AIDownloadManager {
    private const val TAG = "AIDownloadManager"

    /**
     * Weak so this singleton does not keep a caller's continuation or scope alive after it
     * finishes; performCheckDownload overwrites both once the network and global checks pass.
     */
    private var continuationRef: WeakReference<CancellableContinuation<CheckDownloadResult>>? = null
    private var coroutineScopeRef: WeakReference<CoroutineScope>? = null
    /**
     * Set from pluginInfo by checkDownloadForResult and read later by the callback and by
     * checkDownload, which has no detect-name parameter.
     */
    private var sceneName: String = ""
    private var detectName: String = ""
    /**
     * Cleared whenever a timer is armed and set by onStatusChanged; volatile because the timer
     * coroutine and the gateway callback can run on different threads.
     */
    @Volatile
    private var configUpdateDone = false

    // The asynchronous configuration update is requested only once.
    @Volatile
    private var configUpdateRequestPending = true

    /**
     * Passed to both requestPrivacy and updateConfig, so the privacy and config flows report back
     * through the same hooks.
     */
    private val configUpdateCallback = object : SettingsCallbackWrapper() {
        // Re-runs detection with needCheckUpdate false, so a scene that is still unsupported goes
        // straight to checkDownload instead of asking for another update.
        override fun onSwitchReady() {
            KitLog.debug(TAG, "checkConfigUpdate, onWrapperUpdateConfigEnd")
            val appContext = AppContextProvider.appContext.applicationContext
            checkConfigAndDownloadIfNeeded(appContext, sceneName, detectName, false, coroutineScopeRef, continuationRef)
        }

        override fun onUiReady() {
            KitLog.debug(TAG, "checkConfigUpdate, onWrapperUpdateConfigStart")
            Bridges.prepare()
            DialogTrack.show("ai_service_engine_user_guidelines")
        }

        // Any status value counts as an answer, which stops the pending one-second timer from
        // reporting a timeout.
        override fun onStatusChanged(status: Int) {
            configUpdateDone = true
        }

        override fun handleError(errorCode: Int) {
            KitLog.debug(TAG, "checkConfigUpdate, onWrapperError, errorCode=$errorCode")
            continuationRef
                ?.get()
                ?.resumeIfActive(CheckDownloadResult.CheckUpdateCallbackError)
        }

    }

    @JvmStatic
    private suspend fun checkConfigUpdate(
        context: Context,
        sceneName: String,
        coroutineScopeRef: WeakReference<CoroutineScope>?,
        continuationRef: WeakReference<CancellableContinuation<CheckDownloadResult>>?,
    ) {
        // The timer is armed before updateConfig so the one-second window also covers the request
        // itself. The bundle flag asks the gateway to suppress toasts. A throw resumes with
        // ERROR_CODE_CHECK_UPDATE_PERFORM_ERROR; otherwise the outcome arrives later through
        // configUpdateCallback.
        withContext(Dispatchers.IO) {
            runCatching {
                KitLog.debug(TAG, "checkConfigUpdate, sceneName=$sceneName")
                val extra = Bundle().apply { putBoolean("ai::key::disable_toast", true) }
                setConfigUpdatePageTimeOut(coroutineScopeRef, continuationRef)
                AIUnitGateway.updateConfig(context.applicationContext, true, configUpdateCallback, extra)
            }.onFailure { error ->
                KitLog.errorWithThrowable(TAG, "checkConfigUpdate, error", error)
                continuationRef
                    ?.get()
                    ?.resumeIfActive(CheckDownloadResult.Error(CheckDownloadResult.ERROR_CODE_CHECK_UPDATE_PERFORM_ERROR))
            }
        }
    }

    @JvmStatic
    private fun checkDownload(
        context: Context,
        sceneName: String,
        continuationRef: WeakReference<CancellableContinuation<CheckDownloadResult>>?,
    ) {
        // Decides in order: a LOST or NEW download type gives NeedDownload, then detection
        // decides. If getSceneData returns null, downloadType is null, both flags are false and
        // the check falls through to detection.
        runCatching {
            val appContext = context.applicationContext
            val sceneData = AIUnitGateway.getSceneData(appContext, sceneName)
            val downloadType = sceneData?.getDownloadType()
            val isLost = downloadType == DownloadType.DOWNLOAD_LOST
            val isNew = downloadType == DownloadType.DOWNLOAD_NEW
            val result = (isLost || isNew).also {
                KitLog.debug(
                    TAG,
                    "checkDownload, sceneName=$sceneName, result=$it, isLost=$isLost, isNew=$isNew, downloadType=$downloadType"
                )
            }
            if (result) {
                continuationRef
                    ?.get()
                    ?.resumeIfActive(CheckDownloadResult.NeedDownload)
                return
            }

            // Uses the detectName field; unsupported gives NoDetectAbility and supported gives
            // NoNeedDownload. Any throw here or above resumes with
            // ERROR_CODE_CHECK_DOWNLOAD_PERFORM_ERROR.
            val detectData = AIUnitGateway.detect(context, detectName)
            if (!detectData.isSupported) {
                continuationRef
                    ?.get()
                    ?.resumeIfActive(CheckDownloadResult.NoDetectAbility)
                return
            }

            continuationRef
                ?.get()
                ?.resumeIfActive(CheckDownloadResult.NoNeedDownload)
        }.onFailure { error ->
            KitLog.errorWithThrowable(TAG, "checkDownload, error", error)
            continuationRef
                ?.get()
                ?.resumeIfActive(CheckDownloadResult.Error(CheckDownloadResult.ERROR_CODE_CHECK_DOWNLOAD_PERFORM_ERROR))
        }
    }

    @JvmStatic
    suspend fun checkDownloadForResult(
        context: Context,
        coroutineScope: CoroutineScope,
        pluginInfo: Pair<String, String>,
    ): CheckDownloadResult {
        // Stored in shared fields so configUpdateCallback and checkDownload can read them after
        // this call has returned control.
        sceneName = pluginInfo.first
        detectName = pluginInfo.second
        // Returns only when some branch resumes the continuation. Anything thrown out of
        // performCheckDownload resumes it with ERROR_CODE_PERFORM_ERROR.
        return suspendCancellableCoroutine { continuation ->
            coroutineScope.launch(Dispatchers.IO) {
                runCatching {
                    val appContext = context.applicationContext
                    performCheckDownload(
                        appContext,
                        continuation,
                        sceneName,
                        detectName,
                        coroutineScope
                    )
                }.onFailure { error ->
                    KitLog.errorWithThrowable(TAG, "checkDownloadForResult, error, sceneName=$sceneName", error)
                    continuation.resumeIfActive(CheckDownloadResult.Error(CheckDownloadResult.ERROR_CODE_PERFORM_ERROR))
                }
            }
        }
    }

    @JvmStatic
    private fun performCheckDownload(
        context: Context,
        continuation: CancellableContinuation<CheckDownloadResult>,
        sceneName: String,
        detectName: String,
        coroutineScope: CoroutineScope
    ) {
        KitLog.debug(TAG, "performCheckDownload, sceneName=$sceneName")
        // The network and global-support checks come first and return before the weak references
        // are replaced.
        val isNetworkConnected = NetworkMonitor.checkConnected()
        if (!isNetworkConnected) {
            KitLog.error(TAG, "performCheckDownload, isNetworkConnected=$isNetworkConnected")
            continuation.resumeIfActive(CheckDownloadResult.NoNetwork)
            return
        }
        val globalDepSupported = AIUnitGateway.isGlobalDepSupported(context.applicationContext)
        if (!globalDepSupported) {
            KitLog.error(TAG, "performCheckDownload, sceneName=$sceneName, globalDepSupported=$globalDepSupported")
            continuation.resumeIfActive(CheckDownloadResult.Error(CheckDownloadResult.ERROR_CODE_NOT_SUPPORT_GLOBAL))
            return
        }
        // Stored because the privacy and config callbacks have no other path back to this call.
        this.coroutineScopeRef = WeakReference(coroutineScope)
        this.continuationRef = WeakReference(continuation)
        val privacyAvailable = AIUnitGateway.isPrivacyAvailable(context)
        KitLog.debug(TAG, "AIUnit privacyAvailable: $privacyAvailable")
        // Without privacy consent, a timer is armed and consent is requested; onSwitchReady on
        // configUpdateCallback then continues the check.
        if (!privacyAvailable) {

            setConfigUpdatePageTimeOut(coroutineScopeRef, this.continuationRef)
            AIUnitGateway.requestPrivacy(context, configUpdateCallback, true)
        } else {
            // needCheckUpdate true allows one config update round if detection reports the scene
            // as unsupported.
            checkConfigAndDownloadIfNeeded(
                context,
                sceneName,
                detectName,
                true,
                coroutineScopeRef,
                this.continuationRef
            )
        }
    }

    @JvmStatic
    fun performDownload(context: Context, sceneName: String): Job {
        // Hidden until the listener's onStart or onCancel sets it back to true; the other listener
        // methods only log. The job runs in the app-wide default scope, so it is not tied to the
        // caller, and start errors are only logged.
        KitWindowStateManager.kitDownloadPageVisible = false
        return AppContextProvider.defaultScope.launch(Dispatchers.IO) {
            runCatching {
                val request = DownloadRequest().apply {
                    autoStart = true
                    this.sceneName = sceneName
                    silent = true

                    listener = object : DownloadListener {
                        override fun onFail(err: Int) {
                            KitLog.debug(TAG, "onFail")
                        }

                        override fun onPrepare(fullSize: Long, offsetSize: Long) {
                            KitLog.debug(TAG, "onPrepare")
                        }

                        override fun onSuccess(fullSize: Long, downloadSize: Long, fromBreakpoint: Boolean) {
                            KitLog.debug(TAG, "onSuccess")
                        }

                        override fun onProgress(fullSize: Long, offsetSize: Long, speed: Long) {
                            KitLog.debug(
                                TAG,
                                ("onProgress, fullSize: $fullSize, offsetSize: $offsetSize, " +
                                        ("speed: $speed"))
                            )
                        }

                        override fun onInstall() {
                            KitLog.debug(TAG, "onInstall")
                        }

                        override fun onStart(fullSize: Long, offsetSize: Long) {
                            KitLog.debug(TAG, "onStart")
                            KitWindowStateManager.kitDownloadPageVisible = true
                        }

                        override fun onCancel() {
                            KitLog.debug(TAG, "onCancel")
                            KitWindowStateManager.kitDownloadPageVisible = true
                        }
                    }
                }
                PluginDownloadChecker.startDownload(context.applicationContext, request)
                KitLog.debug(TAG, "ai download start...")
            }.onFailure {
                KitLog.errorWithThrowable(TAG, "performDownload, error", it)
            }
        }
    }

    /**
     * Called after each supported detection, but the pending flag limits it to the first call in
     * the process; the result code is only logged.
     */
    private fun requestConfigurationUpdateAsync(context: Context) {
        val coroutineScope = AppContextProvider.defaultScope
        coroutineScope.launch {
            if (configUpdateRequestPending) {
                configUpdateRequestPending = false
                KitLog.debug(TAG, "requestConfigurationUpdateAsync")
                AIUnitGateway.requestConfigUpdate(context.applicationContext, object : ResultListener {
                    override fun onResult(resultCode: Int) {
                        KitLog.debug(TAG, "resultCode: $resultCode")
                    }
                })
            }
        }
    }

    // Resumes with ConfigUpdateTimeout when no config status arrives within one second.
    private fun setConfigUpdatePageTimeOut(
        coroutineScopeRef: WeakReference<CoroutineScope>?,
        continuationRef: WeakReference<CancellableContinuation<CheckDownloadResult>>?,
    ) {
        // Reset so a status from an earlier update cannot satisfy this timer. Example: armed at 0
        // ms and onStatusChanged at 400 ms sets the flag, so the check at 1000 ms does nothing;
        // with no status by 1000 ms, the continuation gets ConfigUpdateTimeout.
        configUpdateDone = false
        // Runs in the caller's scope, so cancelling that scope cancels the timer too.
        coroutineScopeRef?.get()?.launch {
            delay(1000)
            if (!configUpdateDone) {
                KitLog.debug(TAG, "check config update timeout")
                continuationRef?.get()?.let {
                    it.resumeIfActive(CheckDownloadResult.ConfigUpdateTimeout)
                }
            }
        }
    }

    private fun checkConfigAndDownloadIfNeeded(
        context: Context,
        sceneName: String,
        detectName: String,
        needCheckUpdate: Boolean,
        coroutineScopeRef: WeakReference<CoroutineScope>?,
        continuationRef: WeakReference<CancellableContinuation<CheckDownloadResult>>?
    ) {
        // Launched in the caller's scope on IO; if that scope has already been collected, nothing
        // is launched.
        coroutineScopeRef?.get()?.launch(Dispatchers.IO) {
            val detectData = runCatching { AIUnitGateway.detect(context, detectName) }.getOrElse { error ->
                KitLog.errorWithThrowable(TAG, "checkConfigAndDownloadIfNeeded, error", error)
                continuationRef
                    ?.get()
                    ?.resumeIfActive(CheckDownloadResult.Error(CheckDownloadResult.ERROR_CODE_CHECK_DOWNLOAD_PERFORM_ERROR))
                return@launch
            }
            val isSupport = detectData.isSupported
            KitLog.debug(TAG, "detectData: $detectData, isSupport: $isSupport")

            // A supported scene checks its download type and then requests a background config
            // update. An unsupported one gets one config update when needCheckUpdate is true;
            // otherwise checkDownload reports NeedDownload for a lost or new type and repeats
            // detection for the rest.
            if (isSupport) {
                checkDownload(context.applicationContext, sceneName, continuationRef)
                requestConfigurationUpdateAsync(context)
            } else {
                KitLog.debug(TAG, "performCheckDownload, sceneName=$sceneName, needCheckUpdate=$needCheckUpdate")
                if (needCheckUpdate) {
                    checkConfigUpdate(context.applicationContext, sceneName, coroutineScopeRef, continuationRef)
                } else {
                    checkDownload(context.applicationContext, sceneName, continuationRef)
                }
            }
        }
    }
}
