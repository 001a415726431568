package com.oplus.aiwriter.subkit.ppt.template

import androidx.annotation.Keep

/**
 * @FileName: CategoryBean
 */
@Keep
data class CategoryBean(
    val id: Int,
    val tab: String
)
