/*
 * Like AllKitsBean but with non-null fields, and tools are grouped by scene in ToolsArea.
 */
package com.oplus.aiwriter.runtime.bean

import androidx.annotation.Keep

@Keep
data class SubKitsBean(
    val creativeArea: List<String>,
    val toolsArea: ToolsArea,
    val officeArea: List<String>,
)
