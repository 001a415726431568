/*
 * Holds three optional lists of KitBaseInfo, KitRuleInfo and KitAppSwitchInfo records, an optional
 * baseName and a required version. Equality and hashing cover all five fields, and the lists are
 * compared element by element, so two beans built from the same data compare equal.
 */
package com.oplus.aiwriter.configmanager.bean

import androidx.annotation.Keep

@Keep
data class ConfigInfoBean(
        val kitBaseInfoArray: List<KitBaseInfo>? = null,
        val kitRuleInfoArray: List<KitRuleInfo>? = null,
        val kitAppSwitchInfoArray: List<KitAppSwitchInfo>? = null,
        val baseName: String? = null,
        val version: Int
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ConfigInfoBean) return false

        if (kitBaseInfoArray != other.kitBaseInfoArray) {
            return false
        }
        if (kitRuleInfoArray != other.kitRuleInfoArray) {
            return false
        }
        if (kitAppSwitchInfoArray != other.kitAppSwitchInfoArray) {
            return false
        }
        if (baseName != other.baseName) {
            return false
        }
        if (version != other.version) {
            return false
        }

        return true
    }

    override fun hashCode(): Int {
        // Null fields go through Kotlin's nullable hashCode extension and add 0, so all-null lists
        // and name with version 2 hash to 2.
        var result = kitBaseInfoArray.hashCode()
        result = 31 * result + (kitRuleInfoArray.hashCode())
        result = 31 * result + (kitAppSwitchInfoArray.hashCode())
        result = 31 * result + (baseName.hashCode())
        result = 31 * result + (version.hashCode())
        return result
    }

    override fun toString(): String {
        // Version is printed first, in a brace form unlike the generated data class format.
        return "{version:$version, baseName:$baseName, kitBaseInfoArray:$kitBaseInfoArray, " +
                "kitRuleInfoArray:$kitRuleInfoArray, kitAppSwitchInfoArray:$kitAppSwitchInfoArray}"
    }

}
