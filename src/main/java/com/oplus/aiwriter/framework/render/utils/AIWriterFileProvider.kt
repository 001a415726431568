/*
 * Subclasses FileProvider without changes and exposes the fixed authority string for its content
 * Uris.
 */
package com.oplus.aiwriter.framework.render.utils

import androidx.core.content.FileProvider

class AIWriterFileProvider : FileProvider() {

    companion object {
        fun getAuthority(): String {
            return "com.oplus.aiwriter.framework.render.fileprovider"
        }
    }
}
