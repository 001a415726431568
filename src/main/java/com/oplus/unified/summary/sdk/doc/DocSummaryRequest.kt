/*
 * Builds document-summary requests on top of BaseSummaryRequest, adding the document payload, page
 * count, content kind, retry count and pdfType. Each of the four companion factories sets
 * contentType to its own tag and puts a different value into the single content field: a URL, a
 * file path, a task ID or raw text. Base options pass through unchanged in constructor order, so
 * callers choose a factory and never set contentType themselves.
 */
package com.oplus.unified.summary.sdk.doc

import com.oplus.unified.summary.sdk.common.BaseSummaryRequest

/**
 * Base options go to BaseSummaryRequest with an empty string as its first argument. Only content,
 * totalPages, contentType, contentDetailType, retryCount and pdfType are kept as properties here.
 * Constructor defaults such as inputLanguage "zh" apply only on direct construction, because every
 * factory passes inputLanguage explicitly.
 */
class DocSummaryRequest(
    sessionId: String, timeout: Long, summaryType: Int? = 0, outputType: Int? = 0,
    outputContentType: Int? = 0, inputLanguage: String? = "zh", outputLanguage: String,
    enableTheme: Boolean? = false, themeVersion: String? = null, themeCode: Int? = null,
    enableEntityCombination: Boolean? = false, entityCombinationList: List<String>? = null,
    securityBizId: String? = null, isRetry: Boolean? = false,
    rejectRareInputLanguage:Boolean? = false,
    params: Map<String, Any>? = null, val content: String,
    val totalPages: Int?, val contentType: String, val contentDetailType: String? = null,
    val retryCount: Int?,val pdfType: Int?=0
) : BaseSummaryRequest(
    "", sessionId, timeout, summaryType,
    outputType, outputContentType, inputLanguage, outputLanguage, enableTheme, themeVersion,
    themeCode, enableEntityCombination, entityCombinationList, securityBizId, isRetry, rejectRareInputLanguage, params
) {
    /**
     * Each factory passes the first sixteen arguments by position. If the constructor's parameters
     * were reordered, values would shift between same-typed slots, such as summaryType,
     * outputType, outputContentType and themeCode (all Int?), with no compile error.
     */
    companion object {
        /**
         * The URL becomes content with contentType "linkUrl". contentDetailType is passed as null,
         * and pdfType is not passed, so it keeps the constructor default of 0.
         */
        fun createUrlRequest(
            sessionId: String, url: String, totalPages: Int, timeout: Long, inputLanguage: String,
            outputLanguage: String, summaryType: Int, outputType: Int? = 0,
            outputContentType: Int? = 0, enableTheme: Boolean? = false, themeVersion: String? = null,
            themeCode: Int? = null, enableEntityCombination: Boolean? = false,
            entityCombinationList: List<String>? = null, securityBizId: String? = null,
            isRetry: Boolean? = false,
            retryCount: Int? = 0,
            rejectRareInputLanguage: Boolean? = false,params: Map<String, Any>? = null,
        ): DocSummaryRequest {
            // Here retryCount is matched by position as the argument after the null
            // contentDetailType, not by name as in the reference and markdown factories.
            return DocSummaryRequest(
                sessionId, timeout, summaryType, outputType, outputContentType, inputLanguage,
                outputLanguage, enableTheme, themeVersion, themeCode, enableEntityCombination,
                entityCombinationList, securityBizId, isRetry,rejectRareInputLanguage, params, url, totalPages, "linkUrl", null, retryCount,
            )
        }

        /**
         * The file path becomes content with contentType "fileUrl". Unlike the URL factory, this
         * one passes totalPages, contentDetailType and pdfType from the caller.
         */
        fun createFileRequest(
            sessionId: String, filePath: String, totalPages: Int, contentDetailType: String,
            timeout: Long, inputLanguage: String, outputLanguage: String, summaryType: Int,
            outputType: Int? = 0, outputContentType: Int? = 0, enableTheme: Boolean? = false,
            themeVersion: String? = null, themeCode: Int? = null,
            enableEntityCombination: Boolean? = false, entityCombinationList: List<String>? = null,
            securityBizId: String? = null, isRetry: Boolean? = false, retryCount: Int? = 0,
            rejectRareInputLanguage: Boolean? = false,
            params: Map<String, Any>? = null,
            pdfType: Int? = 0
        ): DocSummaryRequest {
            return DocSummaryRequest(
                sessionId, timeout, summaryType, outputType, outputContentType, inputLanguage,
                outputLanguage, enableTheme, themeVersion, themeCode, enableEntityCombination,
                entityCombinationList, securityBizId, isRetry, rejectRareInputLanguage, params, filePath, totalPages, "fileUrl",
                contentDetailType, retryCount, pdfType
            )
        }

        /**
         * The task ID becomes content with contentType "task". totalPages is null because no page
         * count is taken, and pdfType keeps its default of 0.
         */
        fun createReferenceRequest(
            sessionId: String, timeout: Long, taskID: String, contentDetailType: String,
            inputLanguage: String, outputLanguage: String, summaryType: Int,
            outputType: Int? = 0, outputContentType: Int? = 0, enableTheme: Boolean? = false,
            themeVersion: String? = null, themeCode: Int? = null,
            enableEntityCombination: Boolean? = false, entityCombinationList: List<String>? = null,
            securityBizId: String? = null, isRetry: Boolean? = false, retryCount: Int? = 0,
            rejectRareInputLanguage: Boolean? = false,params: Map<String, Any>? = null
        ): DocSummaryRequest {
            // Named arguments begin at totalPages, which lets pdfType be left out and fall back to
            // its constructor default.
            return DocSummaryRequest(
                sessionId, timeout, summaryType, outputType, outputContentType, inputLanguage,
                outputLanguage, enableTheme, themeVersion, themeCode, enableEntityCombination,
                entityCombinationList, securityBizId, isRetry, rejectRareInputLanguage,params, taskID,
                totalPages = null, contentType = "task", contentDetailType = contentDetailType, retryCount = retryCount
            )
        }

        /**
         * The text itself becomes content, tagged "pagedContent", with totalPages null.
         * contentDetailType falls back to "doc", so a call that omits it yields a request whose
         * contentDetailType is "doc".
         */
        fun createMarkdownRequest(
            sessionId: String, timeout: Long, content: String, summaryType: Int, inputLanguage: String,
            outputLanguage: String, contentDetailType: String = "doc", outputType: Int? = 0, outputContentType: Int? = 0,
            enableTheme: Boolean? = false, themeVersion: String? = null, themeCode: Int? = null,
            enableEntityCombination: Boolean? = false, entityCombinationList: List<String>? = null,
            securityBizId: String? = null, isRetry: Boolean? = false, retryCount: Int? = 0,
            rejectRareInputLanguage: Boolean? = false,
            params: Map<String, Any>? = null,
            pdfType: Int? = 0
        ): DocSummaryRequest {
            // Unlike the reference factory, this call passes pdfType by name, so a caller's value,
            // for example 1, reaches the request instead of the default 0.
            return DocSummaryRequest(
                sessionId, timeout, summaryType, outputType, outputContentType, inputLanguage,
                outputLanguage, enableTheme, themeVersion, themeCode, enableEntityCombination,
                entityCombinationList, securityBizId, isRetry, rejectRareInputLanguage, params, content,
                totalPages = null, contentType = "pagedContent", contentDetailType = contentDetailType, retryCount = retryCount,
                pdfType = pdfType
            )
        }
    }

}
