package com.oplus.aiwriter.runtimeinterface

import annotations.KeepAnnotation
import AppFeatureHub.ComponentBinder
import contracts.Logger

/**
 * The logger field is filled by ComponentBinder in init.
 */
object LogBridge {
    // 由 ComponentBinder 在初始化时注入
    @KeepAnnotation
    private var logger: Logger? = null

    init {
        ComponentBinder.bind(this)
    }

    /**
     * 写日志.
     * @param tag 日志TAG.
     * @param msg 日志内容.
     */
    fun log(tag: String, msg: String) {
        // If binding never set the logger, messages are dropped silently.
        logger?.log(tag, msg)
    }
}
