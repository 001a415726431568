/*
 * Wraps an optional list of DataConfigExtendList groups. A null list hashes to 0 and equals any
 * other instance whose list is also null.
 */
package com.oplus.aiwriter.configmanager.bean

import androidx.annotation.Keep

@Keep
data class DataConfigExtend(
    val textArray: List<DataConfigExtendList>? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DataConfigExtend) return false

        if (textArray != other.textArray) return false

        return true
    }

    override fun hashCode(): Int {
        return textArray?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "DataConfigExtend(textArray=$textArray)"
    }
}
