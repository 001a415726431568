/*
 * Records a creator name and version, both with fixed default values.
 */
package com.oplus.aiwriter.subkit.mindmap.data.exportxmind

import androidx.annotation.Keep

@Keep
data class Creator(
    val name: String = "Vana", val version: String = "xx.xx.xx"
) {

}
