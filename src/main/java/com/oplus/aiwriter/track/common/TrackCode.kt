/*
 * Lists the result codes used in tracking: "success" for a successful run, and a numeric string
 * for each reason a feature was blocked, each with a Chinese description.
 */
package com.oplus.aiwriter.track.common

/**
 * SUCCESS.code is the same literal "success" that TrackUtils.emptyIfSuccess and failIfNotSuccess
 * test for. Passing any code string through those helpers turns a success into "" or keeps it as
 * "success", and turns every other code into "fail".
 */
enum class TrackCode(val code: String, val value: String) {
    SUCCESS("success", "成功"),
    CURRENT_PAGE_NOT_SUPPORT("0", "当前页面暂不支持此功能"),

    KIT_SMALLSCREEN_LANDSCAPE_MODE("4", "直屏横屏场景限制"),
    KIT_PERMISSION_CHECK_MODE("5", "用户须知、无障碍服务权限检查限制"),
    KIT_IS_RUNNING_IN_SPLIT_MODE("6", "该应用已打开"),

    ERROR_STRAIGHT_SPLIT_SCREEN("7", "直屏分屏场景限制"),
    SETTING_PRIVACY_TITLE("8", "检查隐私协议是否更新"),
    KIT_NOT_SUPPORT_STAY_TUNED("9", "此功能暂未开放"),
    ERROR_NETWORK_CONNECTION("10", "当前没有网络限制"),
    TOO_FEW_WORDS("11", "输入字数过少限制"),
    ERROR_BLACK_LIST("12", "黑名单限制限制"),
    ERROR_SCREEN_CAPTURE("13", "不允许截屏限制限制"),
    ERROR_SYSTEM_DOPPELGANGER_GUEST_MODE("14", "系统分身 + 访客模式不支持"),
    ERROR_ZEN_MODEL("15", "禅定模式限制"),
    ERROR_TIMEOUT_POWER_DOWN_MODEL("16", "超时省电模式不支持"),
    KIT_AIUINT_AVAILABILITY_MODE("17", "AIUint插件可用性检查限制"),
    KIT_ACCOUNT_MODE("18", "账号登录检查"),
    KIT_AIUINT_NEED_UPDATE_MODE("19", "AIUint插件需要升级"),
    KIT_AIUINT_UNAVAILABLE_MODE("20", "AIUint插件服务不可用"),
    KIT_AIUINT_CANCEL_MODE("21", "AIUint插件取消下载"),
    KIT_AIUINT_DOWNLOAD_FAIL_MODE("22", "AIUint插件下载失败"),
    SDK_INIT_ERROR("23", "AIUint插件初始化失败"),


}
