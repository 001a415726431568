/*
 * Builds document-parse requests on BaseParseRequest, fixing its first argument to an empty string
 * and its fourth to "file". The companion factories differ in the content type string they pass
 * ("fileUrl", "linkUrl" or "pagedContent") and in whether a detail type is given; output language
 * defaults to "zh".
 */
package com.oplus.unified.summary.sdk.doc

import com.oplus.unified.summary.sdk.common.BaseParseRequest

/**
 * Both languages default to "zh" here, yet every factory requires a non-null input language and
 * passes it through.
 */
class DocParseRequest(
    sessionId: String, timeout: Long, content: String, contentType: String,
    contentDetailType: String?,
    inputLanguage: String? = "zh", outputLanguage: String? = "zh",
    securityBizId: String? = null, map: Map<String, Any>? = null
) : BaseParseRequest(
    "", sessionId, timeout, "file", content,
    contentType, contentDetailType, inputLanguage,
    outputLanguage, securityBizId, map
) {
    companion object {

        fun createFileRequest(
            sessionId: String,
            filePath: String,
            contentDetailType: String,
            timeout: Long,
            inputLanguage: String,
            outputLanguage: String? = "zh",
            securityBizId: String? = null,
            map: Map<String, Any>? = null
        ): DocParseRequest {
            // The file path goes in as the content, tagged "fileUrl".
            return DocParseRequest(
                sessionId, timeout, filePath, "fileUrl", contentDetailType,
                inputLanguage, outputLanguage, securityBizId, map
            )
        }

        /**
         * 创建文档解析请求
         */
        fun createUrlRequest(
            sessionId: String,
            url: String,
            timeout: Long,
            inputLanguage: String,
            outputLanguage: String? = "zh",
            securityBizId: String? = null,
            map: Map<String, Any>? = null
        ): DocParseRequest {
            // A link request never carries a detail type.
            return DocParseRequest(
                sessionId, timeout, url, "linkUrl", null,
                inputLanguage, outputLanguage, securityBizId, map
            )
        }

        /**
         * Detail type follows input language here but precedes timeout in createFileRequest, so
         * positional callers must mind the order.
         */
        fun createMarkdownRequest(
            sessionId: String,
            content: String,
            timeout: Long,
            inputLanguage: String,
            contentDetailType: String,
            outputLanguage: String? = "zh",
            securityBizId: String? = null,
            map: Map<String, Any>? = null
        ): DocParseRequest {
            return DocParseRequest(
                sessionId, timeout, content, "pagedContent" ,contentDetailType,
                inputLanguage, outputLanguage, securityBizId, map
            )
        }

    }

}
