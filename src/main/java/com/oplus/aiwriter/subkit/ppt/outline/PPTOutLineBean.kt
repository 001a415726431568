/*
 * Holds one outline entry's text; @Keep stops it being stripped.
 */
package com.oplus.aiwriter.subkit.ppt.outline

import androidx.annotation.Keep

@Keep
data class PPTOutLineBean(val content: String)
