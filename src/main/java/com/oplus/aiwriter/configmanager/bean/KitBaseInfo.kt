package com.oplus.aiwriter.configmanager.bean

import androidx.annotation.Keep

/**
 * 组件基础信息
 **/
@Keep
data class KitBaseInfo(
    val id: Int = 0,
    val kitName: String,
    /**
     * 适配系统Code version
     * */
    val minOsCode: Int? = null,
    val maxOsCode: Int? = null,
    /**
     * 适配组件应用版本
     */
    val minKitAppCode: Int? = null,
    val maxKitAppCode: Int? = null,
    /**
     * 适配组件自身版本
     */
    val minKitCode: Int? = null,
    val maxKitCode: Int? = null,
    /**
     * 白/黑名单：使用JSON Array存储
     * */
    val modelWhitelist: String? = "[]",
    val modelBlacklist: String? = "[]",
    val brandBlacklist: String? = "[]",
    val platformBlacklist: String? = "[]",
    val kitBlacklist: String? = "[]",
    val regionBlacklist: String? = "[]",
    val ext: String? = null
)
