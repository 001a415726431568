/*
 * Builds summary requests for speech input. Options shared with other summaries go to
 * BaseSummaryRequest, and the speech-only fields stay on this class: dialog turns, free text,
 * otherName, audio timing and retry count. Callers normally use one of the three companion
 * factories. Each factory fixes businessGroup to a literal and nulls the fields its input kind
 * leaves out: phone keeps dialogs and otherName, recording keeps content, and video passes
 * dialogs, content and abstractType through. Every field except DialogContent.id is read-only once
 * built.
 */
package com.oplus.unified.summary.sdk.speech

import com.oplus.unified.summary.sdk.common.BaseSummaryRequest

/**
 * Parameters without val go only to the base class. Of the val parameters, only isPhoneTheme has a
 * default, so direct callers must pass every other one. outputLanguage must also be given, even
 * though inputLanguage defaults to "zh".
 */
class SpeechSummaryRequest(
    sessionId: String,
    timeout: Long,
    summaryType: Int?,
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
    params: Map<String, Any>? = null,
    val abstractType: String?,
    val content: String?,
    val otherName: String?,
    val dialogs: List<DialogContent>?,
    val audioDuration: Int?,
    val audioStartTime: Int?,
    val retryCount: Int?,
    val isPhoneTheme: Boolean? = null,
    val businessGroup: String,
) : BaseSummaryRequest(
    "",
    sessionId,
    timeout,
    summaryType,
    outputType,
    outputContentType,
    inputLanguage,
    outputLanguage,
    enableTheme,
    themeVersion,
    themeCode,
    enableEntityCombination,
    entityCombinationList,
    securityBizId,
    isRetry,
    rejectRareInputLanguage,
    params
) {
    companion object {
        /**
         * Nothing in this class checks abstractType against these constants;
         * createVideoSummaryRequest stores whatever value it receives.
         */
        const val ABSTRACT_TYPE_VIDEO = "video"
        const val ABSTRACT_TYPE_MEETING = "meeting"

        /**
         * Builds a request from dialog turns and otherName with non-null languages. summaryType,
         * audioDuration, audioStartTime and retryCount default to 0 here, where the constructor
         * gives no default. abstractType and content are always null, and businessGroup is
         * "phone".
         */
        fun createPhoneSummaryRequest(
            sessionId: String,
            timeout: Long,
            otherName: String,
            dialogs: List<DialogContent>,
            inputLanguage: String,
            outputLanguage: String,
            summaryType: Int? = 0,
            outputType: Int? = 0,
            outputContentType: Int = 0,
            enableTheme: Boolean? = false,
            themeVersion: String? = null,
            themeCode: Int? = null,
            audioDuration: Int? = 0,
            audioStartTime: Int? = 0,
            enableEntityCombination: Boolean? = false,
            entityCombinationList: List<String>? = null,
            securityBizId: String? = null,
            isRetry: Boolean? = false,
            rejectRareInputLanguage: Boolean? = false,
            retryCount: Int? = 0,
            isPhoneTheme: Boolean? = null,
            params: Map<String, Any>? = null
        ): SpeechSummaryRequest {
            // The first sixteen arguments are positional and must keep the constructor's order.
            // Neighbouring parameters share types (summaryType and outputType are both Int?,
            // inputLanguage and outputLanguage both String?), so a swap would still compile. The
            // rest are named.
            return SpeechSummaryRequest(
                sessionId,
                timeout,
                summaryType,
                outputType,
                outputContentType,
                inputLanguage,
                outputLanguage,
                enableTheme,
                themeVersion,
                themeCode,
                enableEntityCombination,
                entityCombinationList,
                securityBizId,
                isRetry,
                rejectRareInputLanguage,
                params,
                abstractType = null,
                content = null,
                otherName = otherName,
                dialogs = dialogs,
                audioDuration = audioDuration,
                audioStartTime = audioStartTime,
                retryCount = retryCount,
                isPhoneTheme = isPhoneTheme,
                businessGroup = "phone",
            )
        }

        /**
         * Unlike the phone factory, both languages may be null here, and content and dialogs are
         * both kept, so one request can carry dialog turns and free text together. abstractType is
         * stored as given, null included.
         */
        fun createVideoSummaryRequest(
            sessionId: String,
            timeout: Long,
            otherName: String,
            dialogs: List<DialogContent>,
            content: String?,
            abstractType: String?,
            inputLanguage: String?,
            outputLanguage: String?,
            summaryType: Int? = 0,
            outputType: Int? = 0,
            outputContentType: Int = 0,
            enableTheme: Boolean? = false,
            themeVersion: String? = null,
            themeCode: Int? = null,
            audioDuration: Int? = 0,
            audioStartTime: Int? = 0,
            enableEntityCombination: Boolean? = false,
            entityCombinationList: List<String>? = null,
            securityBizId: String? = null,
            isRetry: Boolean? = false,
            rejectRareInputLanguage: Boolean? = false,
            retryCount: Int? = 0,
            isPhoneTheme: Boolean? = null,
            params: Map<String, Any>? = null
        ): SpeechSummaryRequest {
            // Same positional order as the phone build; only abstractType, content and the
            // businessGroup literal differ.
            return SpeechSummaryRequest(
                sessionId,
                timeout,
                summaryType,
                outputType,
                outputContentType,
                inputLanguage,
                outputLanguage,
                enableTheme,
                themeVersion,
                themeCode,
                enableEntityCombination,
                entityCombinationList,
                securityBizId,
                isRetry,
                rejectRareInputLanguage,
                params,
                abstractType = abstractType,
                content = content,
                otherName = otherName,
                dialogs = dialogs,
                audioDuration = audioDuration,
                audioStartTime = audioStartTime,
                retryCount = retryCount,
                isPhoneTheme = isPhoneTheme,
                businessGroup = "video",
            )
        }

        /**
         * Builds a request from free text alone, with non-null content and languages required at
         * the call site. otherName, dialogs and abstractType are always null, and businessGroup is
         * "recording".
         */
        fun createRecordSummaryRequest(
            sessionId: String,
            timeout: Long,
            content: String,
            inputLanguage: String,
            outputLanguage: String,
            summaryType: Int? = 0,
            outputType: Int? = 0,
            outputContentType: Int = 0,
            enableTheme: Boolean? = false,
            themeVersion: String? = null,
            themeCode: Int? = null,
            audioDuration: Int? = 0,
            audioStartTime: Int? = 0,
            enableEntityCombination: Boolean? = false,
            entityCombinationList: List<String>? = null,
            securityBizId: String? = null,
            isRetry: Boolean? = false,
            rejectRareInputLanguage: Boolean? = false,
            retryCount: Int? = 0,
            isPhoneTheme: Boolean? = null,
            params: Map<String, Any>? = null
        ): SpeechSummaryRequest {
            // audioDuration, audioStartTime and retryCount are still forwarded, each defaulting to
            // 0, even though dialogs is null.
            return SpeechSummaryRequest(
                sessionId,
                timeout,
                summaryType,
                outputType,
                outputContentType,
                inputLanguage,
                outputLanguage,
                enableTheme,
                themeVersion,
                themeCode,
                enableEntityCombination,
                entityCombinationList,
                securityBizId,
                isRetry,
                rejectRareInputLanguage,
                params,
                abstractType = null,
                content = content,
                otherName = null,
                dialogs = null,
                audioDuration = audioDuration,
                audioStartTime = audioStartTime,
                retryCount = retryCount,
                isPhoneTheme = isPhoneTheme,
                businessGroup = "recording",
            )
        }
    }
}
