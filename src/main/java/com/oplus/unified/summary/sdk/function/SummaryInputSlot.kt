/*
 * Serialises SDK request objects into the detector's input. Each public setter records the method
 * name under custom::unified_summary_method and tags summary and parse requests with a business
 * string under custom::unified_summary_business. It then converts the whole request to JSON with
 * Gson and sets it as the JSON source. SummaryClient chooses which setter to call based on the
 * request's type.
 */
package com.oplus.unified.summary.sdk.function

import com.google.gson.Gson
import com.oplus.aiunit.core.base.KitSortable
import com.oplus.unified.summary.sdk.common.BaseInputSlot
import com.oplus.unified.summary.sdk.common.BaseParseRequest
import com.oplus.unified.summary.sdk.common.BaseProcessRequest
import com.oplus.unified.summary.sdk.common.BaseSummaryRequest
import com.oplus.unified.summary.sdk.doc.DocParseRequest
import com.oplus.unified.summary.sdk.doc.DocSummaryRequest
import com.oplus.unified.summary.sdk.mindmap.MindMapRequest
import com.oplus.unified.summary.sdk.model.CommonObject
import com.oplus.unified.summary.sdk.speech.SpeechSummaryRequest
import com.oplus.unified.summary.sdk.text.TextRequest
import com.oplus.unified.summary.sdk.utils.AILogHelper

class SummaryInputSlot(context: KitSortable) : BaseInputSlot(context) {

    /**
     * Maps the request subclass to a business string; any other BaseSummaryRequest gets an empty
     * string, which is still written under the key.
     */
    private fun addBusinessType(request: BaseSummaryRequest) {
        setCustomParam(
            "custom::unified_summary_business", when (request) {
                is MindMapRequest -> "BusinessMindMap"
                is DocSummaryRequest -> "business_document"
                is TextRequest -> "business_text"
                is SpeechSummaryRequest -> "business_speech"
                else -> ""
            }
        )
    }

    /**
     * Uses the same business key as addBusinessType; only DocParseRequest is named, so other parse
     * requests get an empty string.
     */
    private fun addParseType(request: BaseParseRequest) {
        setCustomParam(
            "custom::unified_summary_business", when (request) {
                is DocParseRequest -> "business_doc_parse"
                else -> ""
            }
        )
    }

    /**
     * Common objects get no business type; the JSON carries the CommonObject fields exactly as
     * they were built.
     */
    fun setInputCommonObject(request: CommonObject?, method: String) {
        setCustomParam("custom::unified_summary_method", method)
        val jsonString = Gson().toJson(request)
        AILogHelper.i(TAG, "method = $method, setInputCommonObject jsonString = $jsonString")
        setJsonSource(jsonString)
    }

    fun setInputRequestData(request: BaseSummaryRequest?, method: String) {
        setCustomParam("custom::unified_summary_method", method)
        // A null request skips the business type, and Gson serialises it as the text null.
        request?.let {
            addBusinessType(it)
        }
        val jsonString = Gson().toJson(request)
        AILogHelper.i(TAG, "method = $method, setInputRequestData jsonString = $jsonString")
        setJsonSource(jsonString)
    }

    fun setParseRequestData(request: BaseParseRequest?, method: String) {
        setCustomParam("custom::unified_summary_method", method)
        request?.let {
            addParseType(it)
        }
        val jsonString = Gson().toJson(request)
        AILogHelper.i(TAG, "method = $method, setInputRequestData jsonString = $jsonString")
        setJsonSource(jsonString)
    }

    /**
     * Unlike the summary and parse setters, this setter gives process requests no business type
     * entry.
     */
    fun setProcessRequestData(request: BaseProcessRequest?, method: String) {
        setCustomParam("custom::unified_summary_method", method)
        val jsonString = Gson().toJson(request)
        AILogHelper.i(TAG, "[setProcessRequestData] method = $method, setInputRequestData jsonString = $jsonString")
        setJsonSource(jsonString)
    }

    companion object {
        const val TAG = "SummaryInputSlot"
    }
}
