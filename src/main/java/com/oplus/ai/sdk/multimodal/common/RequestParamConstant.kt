/*
 * Holds the string constants that tag a multimodal SDK request. These are package-scoped JSON
 * keys, the callback event keys under which results are reported, a method name for each supported
 * operation, and the detector name. All of them are compile-time String constants internal to this
 * module, so their values are inlined wherever they are used.
 */
package com.oplus.ai.sdk.multimodal.common

internal object RequestParamConstant {

    /**
     * Multimodal SDK 请求参数
     */
    const val PACKAGE_JSON_SOURCE_KEY = "package::json_source"
    /**
     * The package:: prefix matches PACKAGE_JSON_SOURCE_KEY above, while SDK_VERSION has no prefix
     * and the two keys at the end of the object use custom:: instead.
     */
    const val KEY_CONFIG_UUID_TYPE = "package::config_uuid"
    const val SDK_VERSION = "sdk_version"
    const val SCENE_NAME_KEY = "read_write_assistant"

    /**
     *  Sync 方法返回结果类型
     *  String
     */
    const val CALLBACK_ON_RESPONSE = "CALLBACK_ON_RESPONSE"

    /**
     * 所有的 ACallback 回调成功时使用的 Key
     * <T>
     */
    const val CALLBACK_ON_SUCCESS = "CALLBACK_ON_SUCCESS"

    /**
     * IChatCallback、INextSuggestionReplyCallback 回调数据时使用的 Key
     */
    const val CALLBACK_ON_DATA = "CALLBACK_ON_DATA"

    /**
     * IChatCallback 回调数据时 OnData 不会返回数据，仅通知回调可取数据
     */
    const val CALLBACK_ON_DATA_AVAILABLE = "CALLBACK_ON_DATA_AVAILABLE"

    /**
     * 所有的 ACallback 回调异常时使用的 Key
     * ErrorContent
     */
    const val CALLBACK_ON_ERROR = "CALLBACK_ON_ERROR"

    /**
     * IChatCallback 回调结束时使用的 Key
     * FinishContent
     */
    const val CALLBACK_ON_FINISH = "CALLBACK_ON_FINISH"

    /**
     * ImageStateCallback 回调状态改变时使用的 Key
     * Int
     */
    const val CALLBACK_ON_CLOUD_STATE = "CALLBACK_ON_CLOUD_STATE"

    /**
     * IPptExportCallback 回调上传对应 contentUri 文件的进度使用的 Key
     * FloatString
     */
    const val CALLBACK_ON_UPLOADING = "CALLBACK_ON_UPLOADING"

    /**
     * 所有回调弹出 Toast 时使用的 Key
     * ToastContent
     */
    const val CALLBACK_ON_TOAST = "CALLBACK_ON_TOAST"

    /**
     *  ACallback 的子类 START 状态回调
     */
    const val CALLBACK_ON_START = "CALLBACK_ON_START"

    /**
     *  ACallback 的子类 STOP 状态回调
     */
    const val CALLBACK_ON_STOP = "CALLBACK_ON_STOP"

    /**
     * 方法名
     */
    const val METHOD_INIT_KIT = "METHOD_INIT_KIT"
    /**
     * Every METHOD_ value equals its constant's name, so the strings stay distinct exactly as the
     * Kotlin names do. A new method name should follow the same pattern to keep that property.
     */
    const val METHOD_RELEASE = "METHOD_RELEASE"
    const val METHOD_GET_SUPPORT_LAN_LIST = "METHOD_GET_SUPPORT_LAN_LIST"
    const val METHOD_GET_WRITING_CONFIG = "METHOD_GET_WRITING_CONFIG"
    const val METHOD_STOP_TASK = "METHOD_STOP_TASK"
    const val METHOD_MULTI_TO_WRITING = "METHOD_MULTI_TO_WRITING"
    const val METHOD_TEXT_TO_WRITING = "METHOD_TEXT_TO_WRITING"
    const val METHOD_IMAGE_TO_WRITING = "METHOD_IMAGE_TO_WRITING"
    const val METHOD_TEXT_TO_IMAGE = "METHOD_TEXT_TO_IMAGE"
    const val METHOD_QUERY_IMAGE_STATE = "METHOD_QUERY_IMAGE_STATE"

    /**
     * The names from here on are grouped by feature: theme writing, then PPT generation and
     * export, then chat. A blank line separates each group.
     */
    const val METHOD_THEME_WRITING_QUERY_PROMPT = "METHOD_THEME_WRITING_QUERY_PROMPT"
    const val METHOD_THEME_WRITING_QUERY_THEME = "METHOD_THEME_WRITING_QUERY_THEME"
    const val METHOD_THEME_WRITING_GENERATE_TEXT = "METHOD_THEME_WRITING_GENERATE_TEXT"

    /**
     * PPT generation has its own stop name, separate from the general METHOD_STOP_TASK.
     */
    const val METHOD_GENERATE_PPT = "METHOD_GENERATE_PPT"
    const val METHOD_STOP_GEN_PPT = "METHOD_STOP_GEN_PPT"
    const val METHOD_GET_PPT_CATEGORY = "METHOD_GET_PPT_CATEGORY"
    const val METHOD_GET_PPT_OUTLINE = "METHOD_GET_PPT_OUTLINE"
    const val METHOD_GET_PPT_TEMPLATE = "METHOD_GET_PPT_TEMPLATE"
    const val METHOD_GET_PPT_PREVIEW = "METHOD_GET_PPT_PREVIEW"
    const val METHOD_GET_PPT_RECOMMENDED = "METHOD_GET_PPT_RECOMMENDED"
    const val METHOD_EXPORT_PPT = "METHOD_EXPORT_PPT"

    const val METHOD_CHAT_REPLY = "METHOD_CHAT_REPLY"
    const val METHOD_CHAT_ASSISTANT = "METHOD_CHAT_ASSISTANT"
    const val METHOD_GET_CHAT_STYLE_CONFIG = "METHOD_GET_CHAT_STYLE_CONFIG"
    const val METHOD_MARKDOWN_TRANSFORM = "METHOD_MARKDOWN_TRANSFORM"

    /**
     *  SDK 侧 Detector 注册时名字
     */
    const val DETECTOR_NAME = "multimodal_kit"
    /**
     * Both keys use the custom:: prefix rather than package::, which keeps them apart from the
     * package-level keys at the top of the object.
     */
    const val KEY_MULTIMODAL_METHOD = "custom::KEY_MULTIMODAL_METHOD"
    const val KEY_MULTIMODAL_CALLBACK_TYPE = "custom::KEY_MULTIMODAL_CALLBACK_TYPE"

}
