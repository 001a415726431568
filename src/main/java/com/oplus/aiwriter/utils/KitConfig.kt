/*
 * Builds request ids; for prefix "chat" the result is request_id_chat_, then ten random
 * alphanumerics, an underscore and the current epoch milliseconds, and each id is logged.
 */
package com.oplus.aiwriter.utils

object KitConfig {
    private const val REQUEST_ID_PREFIX = "request_id_"
    private const val REQUEST_ID_LENGTH = 10

    // Generate request id
    @JvmStatic
    fun generateRequestId(prefix: String, length: Int = REQUEST_ID_LENGTH): String {
        val randomStr = StringUtils.randomAlphanumeric(length)
        return (REQUEST_ID_PREFIX + prefix + "_" + randomStr + "_" + System.currentTimeMillis())
            .also { KitLog.info("RequestUtils", "generate request id: $it") }
    }
}
