/*
 * Describes a kit panel by task, kit name, component package and class, and an optional extras
 * bundle. toString renders the bundle through BundleUtils.
 */
package com.oplus.aiwriter.runtime

import android.os.Bundle
import com.oplus.aiwriter.utils.BundleUtils

data class KitPanelInfo(
    var taskId: Int = -1,
    var kitName: String = "",
    var packageName: String = "",
    var className: String = "",
    var bundle: Bundle? = null
) {
    /**
     * Read from the bundle once at construction, so a later bundle assignment does not update it.
     * As a body property it is excluded from equals, hashCode and toString.
     */
    var isDirectToKit: Boolean = bundle?.getBoolean("isDirectToKit") ?: false
    override fun toString(): String {
        return "KitPanelInfo(taskId=$taskId, KitName=$kitName, packageName=$packageName, className=$className, bundle=${BundleUtils.toStringInQuotes(bundle)})"
    }
}
