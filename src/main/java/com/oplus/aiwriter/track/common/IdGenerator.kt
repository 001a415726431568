/*
 * Builds random identifiers from a UUID with its dashes removed. The longer form appends a
 * four-digit random number and the current time in epoch milliseconds.
 */
package com.oplus.aiwriter.track.common

import java.util.Random
import java.util.UUID

object IdGenerator {

    @JvmStatic
    fun generateId(): String {
        return randomUuid()
    }

    /**
     * UUID + 4位随机 + 时间戳
     *
     * **/
    @JvmStatic
    fun generateTimestampedId(): String {
        // The result is 32 hex characters, then 4 digits, then the millisecond timestamp, all
        // joined with no separators.
        return randomUuid() + randomSuffix() + timestamp()
    }

    @JvmStatic
    fun timestamp(): String = System.currentTimeMillis().toString()

    @JvmStatic
    fun randomSuffix(): String = (1000 + Random().nextInt(9000)).toString()

    @JvmStatic
    private fun randomUuid(): String {
        return UUID.randomUUID().toString().replace("-", "")
    }
}
