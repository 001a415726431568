/*
 * Returns whether a kit is enabled, counting a check slower than three seconds as false.
 */
package com.oplus.aiwriter.runtime

import kotlinx.coroutines.withTimeoutOrNull

internal suspend fun isKitSupportWithTimeout(kitName: String): Boolean {
    return withTimeoutOrNull(3000L) {
        isKitEnabledForKit(kitName)
    } ?: false
}
