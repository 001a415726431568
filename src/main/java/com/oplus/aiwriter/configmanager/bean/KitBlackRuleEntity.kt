/*
 * Holds one package's blacklist rule; black is declared in the body, so equals, hashCode, copy and
 * toString ignore it.
 */
package com.oplus.aiwriter.configmanager.bean

import androidx.annotation.Keep

@Keep
data class KitBlackRuleEntity(
    val id: Int = 0,
    var pkgName: String = "",
    var appName: String?,
    var fromType: Int = 1,
    var ext: String? = null
) {
    /**
     * 是否命中黑名单
     */
    var black: Boolean = false
}
