/*
 * Carries twelve mutable properties: eight required ones (six strings, the integers appType and
 * toolbarHeight, and an untyped showText) and four optional strings. All of them take part in
 * equality and hashing, while toString is left to the generated data class version.
 */
package com.oplus.aiwriter.configmanager.bean

import androidx.annotation.Keep

@Keep
data class DataConfig(
    var appName: String,
    var packageList: String,
    var pageName: String,
    var activityList: String,
    var appType: Int,
    var toolbarHeight: Int,
    var actionType: String,
    var showText: Any,
    var extend: String? = null,
    var textViewList: String? = null,
    var targetKitName: String? = null,
    var reverseViewList: String? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DataConfig) return false

        if (appName != other.appName) return false
        if (packageList != other.packageList) return false
        if (pageName != other.pageName) return false
        if (activityList != other.activityList) return false
        if (appType != other.appType) return false
        if (toolbarHeight != other.toolbarHeight) return false
        if (actionType != other.actionType) return false
        // Because showText is typed Any, this comparison relies on the equals of whatever object
        // it holds at runtime.
        if (showText != other.showText) return false
        if (extend != other.extend) return false
        if (textViewList != other.textViewList) return false
        if (targetKitName != other.targetKitName) return false
        if (reverseViewList != other.reverseViewList) return false

        return true
    }

    /**
     * The hash is built from mutable properties, so changing one after the object is used as a key
     * in a hash-based map or set leaves it filed under a stale hash.
     */
    override fun hashCode(): Int {
        var result = appName.hashCode()
        result = 31 * result + packageList.hashCode()
        result = 31 * result + pageName.hashCode()
        result = 31 * result + activityList.hashCode()
        result = 31 * result + appType.hashCode()
        result = 31 * result + toolbarHeight.hashCode()
        result = 31 * result + actionType.hashCode()
        result = 31 * result + showText.hashCode()
        // Null optional strings add 0 here through the nullable hashCode extension.
        result = 31 * result + (extend.hashCode())
        result = 31 * result + (textViewList.hashCode())
        result = 31 * result + (targetKitName.hashCode())
        result = 31 * result + (reverseViewList.hashCode())
        return result
    }
}
