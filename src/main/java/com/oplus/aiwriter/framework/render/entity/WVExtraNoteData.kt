package com.oplus.aiwriter.framework.render.entity

/**
 * 描述：笔记内容 拼装数据对象
 */
data class WVExtraNoteData(
    /**
     * 页面名字 web拿到的原始title
     */
    val rawTitle: String? = null,
    /**
     * 页面内容 html
     */
    val htmlContent: String? = null,
    /**
     * 页面内容 text
     */
    val plainText: String? = null,
    /**
     * 单页截图路径
     */
    val pageResultUrl: List<String>? = null,
    /**
     * 附件根目录
     */
    val attachmentRootPath: String,
    /**
     * 截图数据
     */
    val captureData: Map<String, String>,
    val combinedCardData: Map<String, String>
    )
