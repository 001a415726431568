/*
 * Clears the image-extraction cache files through FileUtils for the given context.
 */
package com.oplus.aiwriter.runtime

import android.content.Context
import com.oplus.aiwriter.utils.FileUtils

internal suspend fun clearKitAppFiles(context: Context) {
    FileUtils.clearImgExtractCacheFiles(context)
}
