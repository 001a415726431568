package com.oplus.aiwriter.subkit.ppt.template

import androidx.annotation.Keep

/**
 * @FileName: CategoryListBean
 */
@Keep
data class CategoryListBean(
    val category: List<CategoryBean>
)
