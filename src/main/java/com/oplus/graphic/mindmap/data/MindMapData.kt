package com.oplus.graphic.mindmap.data

import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.parcelize.Parcelize

/**
 * mind 数据
 * @param data 数据内容
 * @param dataType 数据类型 [DataType]
 * @param genByAIHint AI生成提示
 * @param isComplete 数据内容是否完整
 * @param providerText 数据提供者
 */
@Keep
@Parcelize
data class MindMapData(
    val data: String,
    val dataType: DataType,
    val genByAIHint: String? = null,
    val providerText: String? = null,
    val isComplete: Boolean = false,
) : Parcelable {
    /**
     * 限定数据类型
     */
    enum class DataType(val value: Int) {
        /**
         * The Int value is separate from the ordinal, so reordering entries does not change it.
         */
        MARKDOWN(0),
        OUDS(1),
    }
}
