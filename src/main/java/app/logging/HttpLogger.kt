/*
 * Sends each OkHttp logging-interceptor line to KitLog at debug level, under a tag chosen once
 * from the suffix.
 */
package app.logging

import com.oplus.aiwriter.utils.KitLog

import okhttp3.logging.HttpLoggingInterceptor

class HttpLogger(tagSuffix: String) : HttpLoggingInterceptor.Logger {
    companion object

    private val tag: String = if (tagSuffix.isBlank()) "HttpLogger" else "HttpLogger-$tagSuffix"

    override fun log(message: String) {
        KitLog.debug(tag, message)
    }
}
