package com.oplus.aiwriter.framework.render.entity

/**
 *  jsBridge接口枚举
 */
enum class DallaTorNativeInstruction(val value: String) {
    //功能索引：【*代表必须暴露】
    /**
     * * 追击markdown文本数据 ，参数：Spanned
     */
    APPEND_MARK_DOWN_TEXT("appendMarkDownText"),

    /**
     * H5暂无需求* 更新PPT生成页显示参数：[GenPPTUpdateUI]
     */
    UPDATE_PPT_GENERATE("updatePPTGenerateStatus"),

    /**
     * H5暂无需求* 上移PPT对应的101行，参数：int ,选中的index
     */
    MOVE_ITEM_UP("moveItemUp"),

    /**
     * H5暂无需求* 下移PPT对应的102行，参数： int，选中的index
     */
    MOVE_ITEM_DOWN("moveItemDown"),

    /**
     * H5暂无需求* 删除PPT对应的104行，参数： int，选中的index
     */
    DELETE_ITEM("deleteItem"),

    /**
     * H5暂无需求* 新增PPT对应的103行，参数：int ,选中的index
     */
    ADD_NEW_LINE("addNewLine"),

    /**
     * H5暂无需求(web首次渲染完成调用)* 设置语言  和日语、韩语、中文  简体/繁体
     */
    SET_LANGUAGE_SOURCE("setLanguageSource"),

    /**
     * 【*】AI写作，点击保存按钮(包括导出docx)  参数：'doc'/'text'/'attachment'/'card'/'pdf'/'png'/'pt'/'csv'/'ppt'/'fenbevo'/'image'，card为固定字符，ExportDocType
     */
    EXPORT_FILE("exportFile"),

    /**
     * Markdown文字追加完成
     */
    SCROLL_TO_BOTTOM("scrollToBottom"),

    /**
     * 生成纠错指令 接收参数：Editable
     */
    SET_CORRECTION("setCorrection"),

    /**
     * 设置系统主题
     */
    SET_SYSTEM_THEME("setSystemTheme"),

    /**
     *  【*】H5 主动拉去最近一次的预览数据，并用来赋能页面预览帮助文改造
     */
    GET_PAGE_CONTENT("getPageContent"),

    /**
     *  【*】当在web页面出现缓存markdown内容时，用接收的参数：String 内容，直接添加到缓存中,不走解析  帮助页面数据同步
     */
    SET_MARKDOWN_CACHE("setMarkdownCache"),

    /**
     *  【*】当在web页面出现缓回退到初始markdown内容时，用接收的参数：String 内容，和原始的缓存做替换 帮助页面数据同步
     */
    REPLACE_MARKDOWN_CACHE("replaceMarkdownCache"),

    /**
     * 点击生成PPT按钮时走的方法，参数：String 可能的内容，给后端进行验证。
     */
    VALIDATE_PPT_OUTLINE("validatePPTOutline"),

    /**
     * PPT内容编辑结束的后的save方法 可以直接再跨端中执行、
     */
    EDIT_PPT_ITEM("editPPTItem"),

    /**
     * PPT内容编辑结束的后，用来缓存上次ppt生成的markdown内容的可以直接再跨端中执行
     */
    SET_PPT_PREVIEW_CACHE("setPPTPreviewCache"),

    /**
     * 输入框滚到底部ex: [FramePageJavaScriptExtra]
     */
    INPUT_ELE_AUTO_SCROLL("inputEleAutoScroll"),

    /**
     *  获取选中区域位置和大小
     */
    SELECTION_POSITION("getSelectionPosition"),

    /**
     * 改写Panel开始移动头
     */
    DRAG_PANEL_START("dragPanelStart"),

    /**
     * 改写Panel结束移动头
     */
    DRAG_PANEL_END("dragPanelEnd"),

    /**
     * H5 主动拉PPT data 的大纲值，保存大纲前会调用
     */
    GET_PPT_OUTLINE_CONTENT("getPPTOutLineContent")
}
