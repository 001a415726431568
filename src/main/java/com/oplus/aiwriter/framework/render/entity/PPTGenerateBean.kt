/*
 * Carries one generation update: mutable status, total, index, optional thumbnail.
 */
package com.oplus.aiwriter.framework.render.entity

data class PPTGenerateBean(

    var generateStatus: Int,
    //总共的个数
    val total: Int = 0,
    //序列号
    val index: Int = 0,

    val thumbUrl:String? = null

)
