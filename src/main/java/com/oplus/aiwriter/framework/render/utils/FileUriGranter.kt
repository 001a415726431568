/*
 * Builds a FileProvider content URI for a file path and grants one fixed other package read and
 * write access to it before returning the URI.
 */
package com.oplus.aiwriter.framework.render.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

/**
 * 文件跨进程共享工具
 */
object FileUriGranter {

    /**
     * 生成可跨进程使用的文件 URI
     */
    @JvmStatic
    fun getSharedUri(context: Context, filePath: String?, authority: String): Uri {
        // The path must lie under a root that this authority's provider declares, or getUriForFile
        // throws.
        val shareUri = FileProvider.getUriForFile(
            context,
            authority,
            File(filePath)
        )
        // 赋权
        context.grantUriPermission(
            "com.oplus.aiunit",
            shareUri,
            Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        )
        return shareUri
    }
}
