/*
 * Groups string constants for unified-summary requests: a detector and scene name, keys prefixed
 * "package::" or "custom::", business and method identifiers, and callback type names.
 */
package com.oplus.unified.summary.sdk.common

object RequestParamConstant {

    /**
     * Both this and SCENE_NAME_KEY hold "unified_summary", so a receiver cannot tell them apart by
     * value alone.
     */
    const val DETECTOR_NAME_KEY = "unified_summary"
    const val SCENE_NAME_KEY = "unified_summary"

    const val KEY_CONFIG_UUID_TYPE = "package::config_uuid"

    const val PACKAGE_JSON_SOURCE_KEY = "package::json_source"
    //用来标记业务类型（文档、音频或文本解析）
    const val KEY_UNIFIED_SUMMARY_BUSINESS = "custom::unified_summary_business"
    /**
     * Values for KEY_UNIFIED_SUMMARY_BUSINESS; the mind-map value is camel case, unlike the
     * snake-case others, so it must be matched exactly as written.
     */
    const val SUMMARY_BUSINESS_SPEECH = "business_speech"
    const val SUMMARY_BUSINESS_DOCUMENT = "business_document"
    const val SUMMARY_BUSINESS_TEXT = "business_text"
    const val SUMMARY_BUSINESS_DOC_PARSE = "business_doc_parse"
    const val SUMMARY_BUSINESS_MIND_MAP = "BusinessMindMap"

    //AI思维导图方法类型
    const val METHOD_MIND_MAP_SUMMARY = "method_mind_map_summary"
    const val METHOD_STOP_MIND_MAP_SUMMARY = "method_stop_mind_map_summary"
    const val METHOD_MIND_MAP_TRACE = "method_stop_mind_map_trace"

    const val METHOD_INIT_KIT = "method_init_kit"
    const val METHOD_RELEASE = "method_release"

    const val SDK_VERSION = "sdk_version"

    /**
     * These two keys share the "custom::" prefix with KEY_UNIFIED_SUMMARY_BUSINESS.
     */
    const val KEY_UNIFIED_SUMMARY_METHOD = "custom::unified_summary_method"
    const val KEY_UNIFIED_SUMMARY_CALLBACK_TYPE ="custom::unified_summary_callback_type"

    /**
     * Each callback value is spelled the same as its constant name.
     */
    const val CALLBACK_ON_CLOUD_STATE: String ="CALLBACK_ON_CLOUD_STATE"
    const val CALLBACK_ON_START: String = "CALLBACK_ON_START"
    const val CALLBACK_ON_STOP: String = "CALLBACK_ON_STOP"
    const val CALLBACK_ON_SUCCESS: String = "CALLBACK_ON_SUCCESS"
    const val CALLBACK_ON_ERROR = "CALLBACK_ON_ERROR"
    const val CALLBACK_ON_FINISH = "CALLBACK_ON_FINISH"
    const val CALLBACK_ON_DATA = "CALLBACK_ON_DATA"
    const val CALLBACK_ON_RESPONSE = "CALLBACK_ON_RESPONSE"
    const val CALLBACK_ON_UPLOADING = "CALLBACK_ON_UPLOADING"
    const val CALLBACK_ON_DATA_AVAILABLE = "CALLBACK_ON_DATA_AVAILABLE"
}
