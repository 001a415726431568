/*
 * Abstract base that turns a request plus callback into an ActionClient action. Subclasses supply
 * handleInput, which builds the call and receives a messenger, and handleResult, which reads each
 * returned FramePackage. process works out a session id, wraps the callback in an error listener,
 * then runs processEvent: on an IO coroutine when called from the main thread, otherwise in place.
 * processEvent's action routes frames to handleResult, and routes null frames or runAction
 * failures to the listener. handleOSlotResult is a helper for subclasses that turns a numeric
 * result string into an onError call.
 */
package com.oplus.unified.summary.sdk.common

import client.ActionClient

import android.content.Context
import android.os.Looper

import com.oplus.aiunit.core.FramePackage
import com.oplus.aiunit.core.callback.IAIMessenger
import com.oplus.aiunit.core.protocol.common.ErrorCode
import com.oplus.unified.summary.sdk.callback.Callback
import com.oplus.unified.summary.sdk.model.CommonObject
import com.oplus.unified.summary.sdk.utils.AILogHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class BaseClient<IP : BaseInputSlot, OP: BaseOutputSlot, D: BaseDetector<IP, OP>>(
    context: Context, detector: BaseDetector<IP, OP>, logTag: String):
    ActionClient<IP, OP>(context, detector, logTag), ITransmit {

    companion object {
        private const val TAG = "BaseClient"
    }

    /**
     * Created only by process, and only when a callback exists.
     */
    interface RunActionErrorListener {
        fun onError(code: ErrorCode, msg: String)
    }

    /**
     * Must return the value that becomes the action's run() result; the messenger it receives is
     * where result frames arrive.
     */
    abstract override fun <T> handleInput(request: T?, callback: Callback?, method: String, messenger: IAIMessenger): String?

    abstract override fun handleResult(framePackage: FramePackage?, callback: Callback?, originMethods: String)

    /**
     * Any non-zero code is reported. Empty string gives -2, so onError(id, -2, ...) fires. "0" is
     * silent. "1003" gives onError(id, 1003, ...). A non-numeric string throws inside the try and
     * is only logged.
     */
    protected fun <T> handleOSlotResult(request: T, resultString: String, callback: Callback?, method: String) {
        AILogHelper.i(TAG, "method: $method, handleOSlotResult resultString: $resultString")
        try {
            var code = -2
            if (resultString.isNotEmpty()) {
                // 正常OSlot结果返回，code打印为错误码
                code = resultString.toInt()
            }

            // Unlike process, only BaseSummaryRequest and CommonObject yield an id here; other
            // request types report an empty id.
            val requestId = when (request) {
                is BaseSummaryRequest -> request.sessionId
                is CommonObject -> request.sessionId ?: ""
                else -> ""
            }

            AILogHelper.i(TAG, "method: $method, handleOSlotResult sessionId: $requestId, code: $code")
            // Without a callback the code is only logged.
            if (callback != null && code != 0) {
                // 其他用例，OSLot直接返回的错误码，统一计为Plugin接口失败错误
                callback.onError(requestId, code, "AIUnit或者Plugin相关错误")
            }
        } catch (e: Exception) {
            AILogHelper.e(TAG, "method: $method, handleOSlotResult catch: $e")
            AILogHelper.e(TAG, e.stackTraceToString())
        }
    }

    protected fun <T> process(request: T?, callback: Callback?, methods: String) {
        // Used only for logging; the placeholder texts never reach the callback, since the
        // listener reads sessionId again with an empty fallback.
        val requestId = when (request) {
            is CommonObject -> request.sessionId ?: "sessionId == null"
            is BaseSummaryRequest -> request.sessionId
            is BaseParseRequest -> request.sessionId
            is BaseProcessRequest -> request.sessionId
            else -> "unknown sessionId"
        }
        var errorListener: RunActionErrorListener? = null
        if (callback != null) {
            errorListener = object: RunActionErrorListener {
                override fun onError(code: ErrorCode, msg: String) {
                    when (request) {
                        is CommonObject -> callback.onError(request.sessionId ?: "", code.value(), msg)
                        is BaseSummaryRequest -> callback.onError(request.sessionId, code.value(), msg)
                        is BaseParseRequest -> callback.onError(request.sessionId, code.value(), msg)
                        is BaseProcessRequest -> callback.onError(request.sessionId, code.value(), msg)
                        else -> callback.onError("", code.value(), msg)
                    }
                }
            }
        }
        // On the main thread the blocking action moves to a fresh IO scope and process returns at
        // once, so the "....0" log may come before the coroutine runs; the scope is not kept, so
        // it cannot be cancelled from here.
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            CoroutineScope(Dispatchers.IO).launch {
                AILogHelper.i(TAG, "[IO.launch] sessionId= $requestId")
                processEvent(request, callback, methods, errorListener)
            }
            AILogHelper.i(TAG, "process()....0")
        } else {
            // Off the main thread the action runs on the caller's thread, so process returns only
            // after runAction does.
            processEvent(request, callback, methods, errorListener)
            AILogHelper.i(TAG, "process()....1, sessionId= $requestId")
        }
    }

    private fun<T: Any?> processEvent(data: T, callback: Callback?, methods: String, errorListener: RunActionErrorListener? = null) {
        AILogHelper.i(TAG, "[processEvent] enter")
        runAction(object: ActionClient.Action<String>() {
            override fun run(): String? {
                // A new messenger is made for each action, binding this call's callback and method
                // name to every frame it receives.
                val messenger = object : IAIMessenger.Stub() {
                    override fun send(framePackage: FramePackage?): Int {
                        if (framePackage != null) {
                            handleResult(framePackage, callback, methods)
                        } else {
                            AILogHelper.e(TAG, "handleResult IAIMessenger framePackage null")
                            errorListener?.onError(ErrorCode.kErrorProcessFail, "handleResult framePackage is null")
                        }
                        // Returns success even for a null frame; the error is reported only
                        // through the listener.
                        return ErrorCode.kErrorNone.value()
                    }
                }
                return handleInput(data, callback, methods, messenger)
            }

            // With no callback the listener is null, so a failure is only logged; null is the
            // action's result.
            override fun failure(code: ErrorCode, msg: String): String? {
                AILogHelper.e(TAG, "processEvent failure, errorCode = $code, msg = $msg")
                errorListener?.onError(code, msg)
                return null
            }
        })
    }
}
