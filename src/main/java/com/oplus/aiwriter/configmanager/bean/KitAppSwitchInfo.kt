/*
 * Holds one record for a named kit, with optional lower and upper code bounds; only kitName lacks
 * a default and must be given.
 */
package com.oplus.aiwriter.configmanager.bean

import androidx.annotation.Keep

@Keep
data class KitAppSwitchInfo(
    var id: Int = 0,
    var kitName: String,
    val minOsCode: Int? = null,
    val maxOsCode: Int? = null,
    val minKitAppCode: Int? = null,
    val maxKitAppCode: Int? = null,
    var minKitCode: Int? = null,
    var maxKitCode: Int? = null,
    var packageList: String? = null,
    var activityList: String? = null,
    var configItem: String? = null,
    var ext: String? = null
)
