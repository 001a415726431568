package com.oplus.aiunit.core.callback

import com.oplus.aiunit.core.data.AIConfig

/**
 * Reports model progress in pairs: onStart with onResult, and onDetectStart with onDetectResult
 * sharing one detectName.
 */
interface ModelCallback {
    /**
     * onStart
     */
    fun onStart()

    /**
     * onResult.
     * @param config AIConfig
     * @param err error
     * @param msg msg
     */
    fun onResult(config: AIConfig, err: Int, msg: String?)

    /**
     * onDetectStart
     * @param detectName String
     */
    fun onDetectStart(detectName: String)

    /**
     * onDetectResult
     * @param detectName String
     * @param err Int
     * @param msg String?
     */
    fun onDetectResult(detectName: String, err: Int, msg: String?)

    /**
     * onConfigReady
     * @param config AIConfig
     */
    fun onConfigReady(config: AIConfig)

    /**
     * onConfigChanged
     * @param config AIConfig
     */
    fun onConfigChanged(config: AIConfig)
}
