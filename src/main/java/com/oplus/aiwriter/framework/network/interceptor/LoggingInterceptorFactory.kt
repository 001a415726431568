/*
 * Builds OkHttp logging interceptors that send output through an HttpLogger tagged with the
 * caller's suffix, at BASIC level, which logs request and response lines but no headers or bodies.
 */
package com.oplus.aiwriter.framework.network.interceptor

import app.logging.HttpLogger
import okhttp3.logging.HttpLoggingInterceptor

object LoggingInterceptorFactory {
    // 必须加注解说明java调用方法，不然在java调用时会有问题
    @JvmStatic
    fun createLoggingInterceptor(tag: String): HttpLoggingInterceptor {
        val logging = HttpLogger(tagSuffix = tag)
        return createInterceptor(logging)
    }
    @JvmStatic
    private fun createInterceptor(httpLogger: HttpLogger): HttpLoggingInterceptor {
        val loggingInterceptor = HttpLoggingInterceptor(httpLogger)
            .apply {
                level = HttpLoggingInterceptor.Level.BASIC
            }
        return loggingInterceptor
    }
}
