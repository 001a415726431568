/*
 * Groups an id, a file descriptor and a file so that one bitmap extraction carries them together.
 */
package com.oplus.aiwriter.framework.collect.base

import android.os.ParcelFileDescriptor
import androidx.annotation.Keep
import java.io.File

@Keep
data class ExtractBitmapParam(
    val uniqueId: Int,
    val descriptor: ParcelFileDescriptor,
    val file: File
)
