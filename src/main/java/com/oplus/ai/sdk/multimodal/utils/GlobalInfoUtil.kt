package com.oplus.ai.sdk.multimodal.utils

/**
 * 全局信息数据存储工具
 */
object GlobalInfoUtil {
    /** 应用包名 */
    var appPackageName: String = ""

    /** 是否支持数据采集 */
    var isSupportDataCollection = false

    /** 业务ID */
    var subBizId: String? = null
}
