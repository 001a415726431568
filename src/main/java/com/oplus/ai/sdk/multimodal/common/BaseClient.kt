/*
 * Runs SDK requests through UnitClient's runAction and sends errors back to the caller's
 * callbacks. process picks the thread: from the main thread it launches processEvent on the IO
 * dispatcher, and from any other thread it runs processEvent inline. processEvent wraps the
 * subclass's handleInput in an Action and gives it an IAIMessenger, whose send passes each frame
 * package to the subclass's handleResult. Action failures and null frames go to a
 * RunActionErrorListener that process builds to choose the right onError for the request type.
 * handleOSlotResult turns a numeric result string into the same kind of error.
 */
package com.oplus.ai.sdk.multimodal.common

import unitclient.UnitClient

import android.content.Context
import android.os.Looper

import com.oplus.ai.sdk.multimodal.callback.Callback
import com.oplus.ai.sdk.multimodal.callback.KitInitCallback
import com.oplus.ai.sdk.multimodal.model.KitInitParam
import com.oplus.ai.sdk.multimodal.request.BaseRequest
import com.oplus.ai.sdk.multimodal.utils.AILogHelper
import com.oplus.aiunit.core.FramePackage
import com.oplus.aiunit.core.callback.IAIMessenger
import com.oplus.aiunit.core.protocol.common.ErrorCode

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class BaseClient<IP : BaseInputSlot, OP : BaseOutputSlot, D : BaseDetector<IP, OP>>(
    context: Context,
    detector: BaseDetector<IP, OP>,
    logTag: String
) : UnitClient<IP, OP>(context, detector, logTag), ITransmit {

    /**
     * Runs inside the Action's run on whichever thread process chose. Its return value becomes the
     * Action's result, and result frames come back only through the messenger it is given.
     */
    abstract override fun <T, C> handleInput(request: T?, callback: C?, method: String, messenger: IAIMessenger): String?

    abstract override fun <C> handleResult(framePackage: FramePackage?, callback: C?, originMethods: String)

    /**
     * Reads resultString as an integer status. Zero calls nothing, and any other value goes to the
     * callback's onError with a fixed message.
     */
    protected fun <T, C> handleOSlotResult(request: T, resultString: String, callback: C?, method: String) {
        AILogHelper.i(tag, "method: $method, handleOSlotResult resultString: $resultString")
        if (callback != null) {
            try {
                // An empty string maps to -2, so it is reported as an error. A non-numeric string
                // makes parseInt throw; the catch only logs it, so the callback is not called.
                val code = if (resultString.isEmpty()) -2 else Integer.parseInt(resultString)
                if (code != 0) {
                    // KitInitCallback is tested first because it does not extend Callback and its
                    // onError takes no request id.
                    if (callback is KitInitCallback) {
                        callback.onError(code, "AIUnit或者Plugin相关错误")
                    } else if (callback is Callback) {
                        var requestId = ""
                        if (request is BaseRequest) {
                            requestId = request.requestId
                        }
                        callback.onError(requestId, code, "AIUnit或者Plugin相关错误")
                    }
                }
            } catch (e: Exception) {
                AILogHelper.e(tag, "method: $method, handleOSlotResult catch: $e")
                AILogHelper.e(tag, "${e.stackTraceToString()}")
            }
        }
    }

    /**
     * 处理event
     */
    private fun <T, C> processEvent(request: T, callback: C, methods: String, runActionErrorListener: RunActionErrorListener? = null) {
        runAction(object : UnitClient.Action<String?>() {
            override fun run(): String? {
                return handleInput(request, callback, methods, object : IAIMessenger.Stub() {
                    // Each send forwards one frame. It returns kErrorNone even when the frame is
                    // null and reports that case through the listener instead.
                    override fun send(framePackage: FramePackage?): Int {
                        if (framePackage != null) {
                            handleResult(framePackage, callback, methods)
                        } else {
                            AILogHelper.e(tag, "handleResult IAIMessenger framePackage null")
                            runActionErrorListener?.onError(ErrorCode.kErrorProcessFail, "handleResult framePackage is null")
                        }
                        return ErrorCode.kErrorNone.value()
                    }
                })
            }

            // This is runAction's failure path. It returns null, so no result string is produced,
            // and the error reaches the caller only if a listener was built.
            override fun failure(code: ErrorCode, msg: String): String? {
                AILogHelper.e(tag, "processEvent failure, errorCode = $code, msg = $msg")
                runActionErrorListener?.onError(code, msg)
                return null
            }
        })
    }

    protected fun <T, C> process(request: T?, callback: C?, methods: String) {
        var listener: RunActionErrorListener? = null
        // No listener is built for a null callback, so failures and null frames are then only
        // logged.
        if (callback != null) {
            listener = object : RunActionErrorListener {
                override fun onError(code: ErrorCode, msg: String) {
                    // The cast follows the request type. A KitInitParam needs a KitInitCallback
                    // and anything else needs a Callback; otherwise the cast throws inside this
                    // error path.
                    when (request) {
                        is KitInitParam -> {
                            AILogHelper.e(tag, "process onError when KitInitParam is not empty")
                            // 由于外面的callback是泛型写的，所以这里强制转换下
                            (callback as KitInitCallback).onError(code.value(), msg)
                        }
                        is BaseRequest -> {
                            AILogHelper.e(tag, "process onError when requestId is not empty")
                            (callback as Callback).onError(request.requestId, code.value(), msg)
                        }
                        else -> {
                            AILogHelper.e(tag, "process onError when requestId is empty")
                            (callback as Callback).onError("", code.value(), msg)
                        }
                    }
                }
            }
        }
        // From the main thread, the work moves to Dispatchers.IO and process returns before the
        // request has run.
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            AILogHelper.i(tag, "process()....0 begin")
            CoroutineScope(Dispatchers.IO).launch {
                processEvent(request, callback, methods, listener)
            }
            AILogHelper.i(tag, "process()....0 end")
        } else {
            AILogHelper.i(tag, "process()....1 begin")
            // Off the main thread, the request runs on the caller's thread, so process returns
            // only after runAction does.
            processEvent(request, callback, methods, listener)
            AILogHelper.i(tag, "process()....1 end")
        }
    }

    /**
     * Carries runAction failures and null frames to the request-specific onError chosen in
     * process.
     */
    interface RunActionErrorListener {
        fun onError(code: ErrorCode, msg: String)
    }
}
