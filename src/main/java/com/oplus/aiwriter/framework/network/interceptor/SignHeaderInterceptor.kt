package com.oplus.aiwriter.framework.network.interceptor

import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer
import java.security.MessageDigest

/**
 * Signs each config request. It runs after the common-header interceptor, so the per-request
 * `ouid` is already set: `timestamp` (epoch millis) and `sign` are added, where `sign` is the
 * SHA-256 hex of `ouid|timestamp|path?query|body`. The digest takes no secret key, so it shows
 * the server only that the request and its sign agree; anyone able to change the request can
 * compute a new sign, and protection on the way comes from the https transport alone.
 */
class SignHeaderInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val timestamp = System.currentTimeMillis().toString()
        val body = request.body?.let { Buffer().also { buffer -> it.writeTo(buffer) }.readUtf8() } ?: ""
        val content = listOf(
            request.header(HEADER_OUID) ?: "",
            timestamp,
            request.url.encodedPath + (request.url.encodedQuery?.let { "?$it" } ?: ""),
            body
        ).joinToString("|")
        return chain.proceed(
            request.newBuilder()
                .header(HEADER_TIMESTAMP, timestamp)
                .header(HEADER_SIGN, sha256Hex(content))
                .build()
        )
    }

    companion object {
        const val HEADER_OUID = "ouid"
        const val HEADER_TIMESTAMP = "timestamp"
        const val HEADER_SIGN = "sign"

        @JvmStatic
        fun sha256Hex(content: String): String =
            MessageDigest.getInstance("SHA-256").digest(content.toByteArray(Charsets.UTF_8))
                .joinToString("") { "%02x".format(it) }
    }
}
