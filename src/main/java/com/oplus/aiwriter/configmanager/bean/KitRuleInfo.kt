/*
 * Holds one kit configuration rule: a required kit name and scene, optional minimum and maximum
 * OS, kit app and kit codes, and optional app package, activity, view id and ext text; @Keep stops
 * code shrinking from removing it.
 */
package com.oplus.aiwriter.configmanager.bean

import androidx.annotation.Keep

/**
 * @ClassName KitRuleInfo
 * @Description kit 配置规则信息
 */
@Keep
data class KitRuleInfo(
    val id: Int = 0,
    val kitName: String,
    val scene: String,
    val minOsCode: Int? = null,
    val maxOsCode: Int? = null,
    val minKitAppCode: Int? = null,
    val maxKitAppCode: Int? = null,
    val minKitCode: Int? = null,
    val maxKitCode: Int? = null,
    val appPackage: String? = null,
    val activity: String? = null,
    val viewId: String? = null,
    val ext: String? = null
) {
    /**
     * Quotes only kitName and scene; nullable fields print bare, so a missing value shows as null.
     */
    override fun toString(): String {
        return "KitRuleInfo(id=$id, kitName='$kitName', scene='$scene', minOsCode=$minOsCode, " +
            "maxOsCode=$maxOsCode, minKitAppCode=$minKitAppCode, maxKitAppCode=$maxKitAppCode, " +
            "minKitCode=$minKitCode, maxKitCode=$maxKitCode, appPackage=$appPackage, " +
            "activity=$activity, viewId=$viewId, ext=$ext)"
    }
}
