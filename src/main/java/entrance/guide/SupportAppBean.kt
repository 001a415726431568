package entrance.guide

import android.graphics.drawable.Drawable

/**
 * 支持的app数据存储类
 * @param appName app名称
 * @param packageName app包名
 * @param imgLogo app图标
 * @param switchOpen 开关状态
 * @param isInstalled 是否安装
 */
data class SupportAppBean(
    val appName: String,
    val packageName: String,
    val imgLogo: Drawable?,
    var switchOpen: Boolean,
    private val isInstalled: Boolean
)
