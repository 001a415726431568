/*
 * Routes calls from a bound kit service to a local DallaTorCallback. SdkCallback is the binder
 * stub the service calls: kit calls, state changes and errors are logged and then forwarded. When
 * no callback is set they return null or do nothing. All state sits in this singleton object, and
 * the nested classes read it directly.
 */
package dallator

import dallator.DallaTorLog.logDebug
import android.app.Application
import android.content.ComponentName
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder

object DallaTorSdkHandler {
    private const val TAG = "DallaTorSdkHandler"
    private var connection: SdkServiceConnection? = null
    private var application: Application? = null
    private var sdkCallback: SdkCallback = SdkCallback()
    /**
     * Read and cleared by onForceStop. When it is set, the next force stop keeps kitService.
     */
    private var unbindFailed: Boolean = false
    private var kitService: IKitService? = null
    private var callback: DallaTorCallback? = null

    /**
     * 实现用于服务端回调 SDK 的方法
     */
    class SdkCallback : IKitCallback.Stub() {
        override fun onKitCall(
            kitName: String,
            methodName: String,
            bundle: Bundle?,
        ): Bundle? {
            // A local copy makes sure the callback that is logged is the same one that is called,
            // even if the field changes in between.
            val callback = callback
            logDebug(TAG, "kitName: $kitName, methodName: $methodName, sdkCallback: $callback")
            return callback?.onCallAppMethod(kitName, methodName, bundle)
        }

        override fun onKitStateChange(kitName: String, state: Int) {
            logDebug(TAG, "kitName: $kitName, state: $state")
            callback?.onStateChanged(kitName, state)
        }

        override fun onKitError(kitName: String, code: Int, msg: String?) {
            val callback = callback
            logDebug(TAG, "kitName: $kitName, code: $code, sdkCallback: $callback")
            callback?.onCallbackError(kitName, code, msg)
        }

        /**
         * Tells the callback first. It then either clears unbindFailed and returns, or drops
         * kitService. connection and application are only logged.
         */
        override fun onForceStop() {
            val connection = connection
            val context = application
            val isUnbindFail = unbindFailed
            logDebug(
                TAG,
                "onForceStop, connection: $connection, context: $context, isUnbindFail: $isUnbindFail",
            )
            callback?.onForceStop()
            if (unbindFailed) {
                unbindFailed = false
                return
            }
            kitService = null
        }
    }

    /**
     * 侦听与服务端链接是否成功，有需要可以复写 个方法
     */
    class SdkServiceConnection : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, iBinder: IBinder?) {
        }

        override fun onServiceDisconnected(name: ComponentName?) {
        }
    }

    /**
     * Does the same forwarding as onKitCall, for callers inside the app; it returns null when no
     * callback is set.
     */
    fun callAppMethod(kitName: String, methodName: String, bundle: Bundle?): Bundle? {
        val callback = callback
        logDebug(TAG, "callAppMethod, methodName: $methodName, sdkCallback: $callback")
        return callback?.onCallAppMethod(kitName, methodName, bundle)
    }
}
