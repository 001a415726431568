// Stand-in for the AI client core's error codes (com.oplus.aiunit.core.protocol.common.ErrorCode).
package com.oplus.aiunit.core.protocol.common

enum class ErrorCode(private val code: Int) {
    kErrorNone(0),
    kErrorProcessFail(-1);

    fun value(): Int = code
}
