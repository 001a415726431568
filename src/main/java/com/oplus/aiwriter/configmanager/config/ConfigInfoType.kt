/*
 * Selects which config a request fetches, its API name and timestamp key.
 */
package com.oplus.aiwriter.configmanager.config

enum class ConfigInfoType {
    BASE_INFO, RULE_INFO, APP_SWITCH_INFO
}
