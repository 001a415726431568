/*
 * Groups shared string keys and enumerated string values into nested objects for use by the
 * request classes; BaseContent uses ContentType.MARKDOWN as its default contentType.
 */
package com.oplus.unified.summary.sdk.common

/**
 * 通用字段关键字
 * */
object Constants{
    /**
     * 通用字段
     */
    object RequestParam {
        const val ACTION = "action"
    }

    /**
     * 内容类型
     */
    object ContentType {
        const val URL = "url"
        /**
         * Default contentType of BaseContent when the caller passes none.
         */
        const val MARKDOWN = "markdown"
        const val TEXT = "text"
        const val PICTURE = "picture"
        const val TASK = "task"
        const val FILE = "file"
        const val FILE_URL = "fileUrl"
        const val LINK_URL = "linkUrl"
        const val PAGED_CONTENT = "pagedContent"
    }

    /**
     * aux 在导图场景下，使用的是 md 来分离doc链接和文本笔记内容，定义该类来辅助分离这两种类型
     * */
    object MindMapContentType {
        /**
         * The values differ from the names: DOC_TYPE is "link" and TEXT_TYPE is "md", so match on
         * the value, not the name.
         */
        const val DOC_TYPE = "link"
        const val NOTES_TYPE = "notes"
        const val TEXT_TYPE = "md"
    }

    /**
     * 只有当contentType 为 pagedContent 才真正使用
     */
    object ContentDetailType {
        const val TYPE_PDF = "pdf"
        const val TYPE_DOCX = "docx"
        const val TYPE_DOC = "doc"
    }

    object BusinessGroup{
        /**
         * Several values repeat across objects ("pdf" as TYPE_PDF, "text" as ContentType.TEXT,
         * "file" as ContentType.FILE), so a bare string cannot show which category it came from.
         */
        const val BUSINESS_GROUP_PDF = "pdf"
        const val BUSINESS_GROUP_TEXT = "text"
        const val BUSINESS_GROUP_RECORDING = "recording"
        const val BUSINESS_GROUP_VIDEO = "video"
        const val BUSINESS_GROUP_FILE = "file"
        const val BUSINESS_GROUP_PHONE = "phone"
    }

    /**
     * Transmitter请求的Action
     */
    object Action{
        const val ENTITY_COMPOSITION = "entityComposition"
        const val PARSE_PROGRESS = "parseProgress"
        const val FILE_UPLOAD = "fileUpload"
        const val GET_SUPPORT_LANGUAGES = "getSupportLanguages"
        const val SUMMARY_SHARE = "summaryShare"
    }
}
