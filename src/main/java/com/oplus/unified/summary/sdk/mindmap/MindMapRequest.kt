/*
 * Builds a mind-map request on top of BaseSummaryRequest by adding the content, a content-type tag
 * and a file name. The constructor passes every summary option on to the base class, hands params
 * over as its extends map and always leaves bizTag empty. The three companion factories differ
 * only in the contentType they set: "link" is fixed for documents, "md" is fixed for text, and the
 * third takes whatever the caller supplies. Each factory forces enableEntityCombination to false
 * and defaults inputLanguage to "auto", whereas the constructor defaults it to "zh".
 */
package com.oplus.unified.summary.sdk.mindmap

import com.oplus.unified.summary.sdk.common.BaseSummaryRequest

/**
 * 思维导图请求入参，提供创建各种类型的思维导图请求的静态方法[createDocRequest], [createMindMapRequest] 和 [createTextRequest]
 */
class MindMapRequest(
    sessionId: String,
    timeout: Long,
    summaryType: Int? = 0,
    outputType: Int? = 0,
    outputContentType: Int = 0,
    inputLanguage: String? = "zh",
    outputLanguage: String?,
    enableTheme: Boolean? = false,
    themeVersion: String? = null,
    themeCode: Int? = null,
    enableEntityCombination: Boolean? = false,
    entityCombinationList: List<String>? = null,
    securityBizId: String? = null,
    isRetry: Boolean? = false,
    rejectRareInputLanguage: Boolean? = false,
    params: Map<String, Any?>? = null,
    val contentType: String,
    val content: String,
    val fileName: String?
) : BaseSummaryRequest(
    bizTag = "",
    sessionId = sessionId,
    timeout = timeout,
    summaryType = summaryType,
    outputType = outputType,
    outputContentType = outputContentType,
    inputLanguage = inputLanguage,
    outputLanguage = outputLanguage,
    enableTheme = enableTheme,
    themeVersion = themeVersion,
    themeCode = themeCode,
    enableEntityCombination = enableEntityCombination,
    entityCombinationList = entityCombinationList,
    securityBizId = securityBizId,
    isRetry = isRetry,
    rejectRareInputLanguage = rejectRareInputLanguage,
    extends = params
) {
    /**
     * The factories do not expose the theme, securityBizId, rejectRareInputLanguage or
     * outputContentType options, so requests built here keep the constructor defaults for them.
     */
    companion object {
        /**
         * The contentType that createDocRequest stamps on its request.
         */
        private const val DOC_TYPE: String = "link"
        private const val NOTES_TYPE: String = "notes"
        /**
         * The contentType that createTextRequest stamps on its request, so the content is tagged
         * as Markdown text.
         */
        private const val TEXT_TYPE: String = "md"

        /**
         * bizTag is left empty for every MindMapRequest, whichever factory builds it; SummaryClient
         * sets it from initKit.
         */
        fun createDocRequest(
            sessionId: String,
            timeout: Long,
            content: String,
            fileName: String,
            outputLanguage: String? = null,
            inputLanguage: String? = "auto",
            summaryType: Int? = 0,
            outputType: Int? = 0,
            isRetry: Boolean? = false,
            map: Map<String, Any?>? = null

        ): MindMapRequest {
            // fileName is non-null here, although the constructor accepts null, so document
            // requests built this way always carry a name.
            return MindMapRequest(
                sessionId = sessionId,
                timeout = timeout,
                summaryType = summaryType,
                outputType = outputType,
                inputLanguage = inputLanguage,
                outputLanguage = outputLanguage,
                enableEntityCombination = false,
                isRetry = isRetry,
                params = map,
                contentType = DOC_TYPE,
                content = content,
                fileName = fileName,
            )
        }

        /**
         * Takes the same arguments and defaults as createDocRequest, so switching a caller between
         * the two changes only the contentType tag.
         */
        fun createTextRequest(
            sessionId: String,
            timeout: Long,
            content: String,
            fileName: String,
            outputLanguage: String? = null,
            inputLanguage: String? = "auto",
            summaryType: Int? = 0,
            outputType: Int? = 0,
            isRetry: Boolean? = false,
            map: Map<String, Any?>? = null
        ): MindMapRequest {
            // outputContentType is not passed, so it stays 0 from the constructor default.
            return MindMapRequest(
                sessionId = sessionId,
                timeout = timeout,
                summaryType = summaryType,
                outputType = outputType,
                inputLanguage = inputLanguage,
                outputLanguage = outputLanguage,
                enableEntityCombination = false,
                isRetry = isRetry,
                params = map,
                contentType = TEXT_TYPE,
                content = content,
                fileName = fileName,
            )
        }

        /**
         * contentType is forwarded unchecked, so any string reaches the request as given.
         */
        fun createMindMapRequest(
            sessionId: String,
            timeout: Long,
            content: String,
            fileName: String,
            contentType: String,
            outputLanguage: String? = null,
            inputLanguage: String? = "auto",
            summaryType: Int? = 0,
            outputType: Int? = 0,
            isRetry: Boolean? = false,
            map: Map<String, Any?>? = null
        ): MindMapRequest {
            // Unlike the fixed-type factories, this request's type depends entirely on the
            // caller's contentType argument.
            return MindMapRequest(
                sessionId = sessionId,
                timeout = timeout,
                summaryType = summaryType,
                outputType = outputType,
                inputLanguage = inputLanguage,
                outputLanguage = outputLanguage,
                enableEntityCombination = false,
                isRetry = isRetry,
                params = map,
                contentType = contentType,
                content = content,
                fileName = fileName,
            )
        }
    }
}
