/*
 * Pairs an optional textViewList of strings with an optional actionType string, and compares and
 * hashes instances by both values.
 */
package com.oplus.aiwriter.configmanager.bean

import androidx.annotation.Keep

@Keep
data class DataConfigExtendList(
    val textViewList: List<String>? = null,
    val actionType: String? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DataConfigExtendList) return false

        if (textViewList != other.textViewList) return false
        if (actionType != other.actionType) return false

        return true
    }

    override fun hashCode(): Int {
        // For example, a null list with actionType "a" hashes to 31 * 0 + 97 = 97.
        var result = textViewList?.hashCode() ?: 0
        result = 31 * result + (actionType?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "DataConfigExtendList(textViewList=$textViewList, actionType=$actionType)"
    }}
