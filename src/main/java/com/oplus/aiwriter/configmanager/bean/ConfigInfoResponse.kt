/*
 * Wraps a version number and a list of ConfigInfoBean entries; equality and hashing check the
 * version and then every entry in order.
 */
package com.oplus.aiwriter.configmanager.bean

import androidx.annotation.Keep

@Keep
data class ConfigInfoResponse(val version: Int, val configs: List<ConfigInfoBean>) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ConfigInfoResponse) return false

        if (version != other.version) return false
        if (configs != other.configs) return false

        return true
    }

    override fun hashCode(): Int {
        // Example: version 3 with an empty list gives 31 * 3 + 1 = 94, since an empty list hashes
        // to 1.
        var result = version
        result = 31 * result + configs.hashCode()
        return result
    }

    override fun toString(): String {
        return "ConfigInfoResponse(version=$version, configs=$configs)"
    }
}
