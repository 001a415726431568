package dallator

import android.os.Bundle

/**
 * What a calling app implements to hear from its kits; DallaTorSdkHandler hands the kit service's
 * callbacks on to it.
 */
interface DallaTorCallback {
    /**
     * The returned Bundle is written back to the kit as the answer to its call, and null is
     * allowed.
     */
    fun onCallAppMethod(kitName: String, methodName: String, bundle: Bundle?): Bundle?

    fun onStateChanged(kitName: String, state: Int)

    fun onCallbackError(kitName: String, code: Int, msg: String?)

    fun onForceStop()
}
