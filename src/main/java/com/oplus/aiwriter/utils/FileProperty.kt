package com.oplus.aiwriter.utils

import androidx.annotation.Keep

/**
 * 文件属性描述数据。
 *
 * 注意：
 * - 该类为轻量快照，不负责文件生命周期管理。
 */
@Keep
data class FileProperty(
    /**
     * 文件绝对路径。
     */
    val absolutePath: String,
    /**
     * 文件长度（字节）。
     */
    val length: Long
)
