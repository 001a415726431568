/*
 * Application interceptor that swaps each response body for a ProgressResponseBody so reads report
 * progress to the listener; body-less responses pass through unchanged.
 */
package com.oplus.aiwriter.framework.network.download

import okhttp3.Interceptor
import okhttp3.Response

class ProgressInterceptor(private val listener: DownloadListener) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        return response.body?.let { responseBody ->
            response.newBuilder().body(ProgressResponseBody(responseBody, listener)).build()
        } ?: response
    }
}
