package com.oplus.unified.summary.sdk.common

/**
 * 在aiunit中传递数据需要有统一基类
 */
abstract class BaseRequest (var bizTag: String, val sessionId: String, val timeout: Long)
