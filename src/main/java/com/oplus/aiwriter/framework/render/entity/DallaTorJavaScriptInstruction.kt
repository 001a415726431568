package com.oplus.aiwriter.framework.render.entity

/**
 * 大模型页面支持的webview指令
 */
object DallaTorJavaScriptInstruction {
    //功能索引：【*代表必须暴露】
    /**
     * 获取对应的会话缓存数量* 获取结果: [CacheCountData]
     */
    const val GET_CACHE_COUNT = "getCacheCount"

    /**
     * 【*】Web页面渲染完毕回调* 接收: [Any]
     */
    const val ON_WEB_READY = "onWebReady"

    /**
     *  【*】内容复制  接收：[CopyContent]
     */
    const val ON_CLICK_COPY = "onClickCopy"

    /**
     * 上个回答* 接收：[Any]
     */
    const val ON_CLICK_LAST_CACHE = "onClickLastCache"

    /**
     * 下个回答* 接收：[Any]
     */
    const val ON_CLICK_NEXT_CACHE = "onClickNextCache"

    /**
     * 结果页重试* 接收：[Any]
     */
    const val ON_CLICK_RE_GENERATE = "onClickReGenerate"

    /**
     * H5暂无需求* 暂无使用
     */
    const val ON_CLICK_PAGE_INDEX = "onClickPageIndex"

    /**
     * 暂时没有
     */
    const val ON_CLICK_LINK = "onClickLink"

    /**
     * 当前加载的滚动百分比* 接收：[Float]
     */
    const val ON_SCROLL_PROGRESS = "scrollProgress"

    /**
     * 滚动到底部* 接收: [Any]
     */
    const val ON_SCROLL_END = "onScrollend"

    /**
     * 【*】日志输出* 接收：[String]
     */
    const val SET_LOG = "setLog"

    /**
     *  【*】展示toast
     * 接收：[String]
     */
    const val SHOW_TOAST = "showToast"

    /**
     * 停止会话* 接收：[Any]
     */
    const val STOP_GENERATE = "stopGenerate"

    /**
     * 发送更新ppt的base64
     */
    const val SEND_BASE64_FILE = "sendBase64File"

    /**
     *  【*】展示ppt对应的菜单接收：[PPTMenuInfoData]
     */
    const val SHOW_PPT_EDIT_MENU = "showPPTEditMenu"

    /**
     * 【*】  调动TA页面埋点 PPT编辑接收：[PPTTrackEdit]
     */
    const val PPT_EDIT_OUTLINE = "pptEditTracking"

    /**
     * 【*】  调动TA页面埋点 PPT修改内容 接收：[PPTTrackEdit]
     */
    const val PPT_MODIFY_CONTENT = "pptItemSelectTracking"
}
