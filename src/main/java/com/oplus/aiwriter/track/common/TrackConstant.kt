/*
 * Groups two tracking enums: the keys for error event types, and the data collection modes, whose
 * keys are numeric strings.
 */
package com.oplus.aiwriter.track.common

class TrackConstant {

    enum class ErrorEventType(val key: String) {
        ERROR_EXPOSURE_FIRST_LEVEL_PANEL("exposure_first_level_panel"),

        PLUGIN_INIT_FAILURE("plugin_init_failure");
    }

    // 采集模式种类
    enum class CollectModel(val key: String, val value: String) {
        MODEL_INPUT("1", "输入法采集"),
        MODEL_PAGE("2", "页面采集"),
        MODEL_FALSE("3", "采集失败");
    }

}
