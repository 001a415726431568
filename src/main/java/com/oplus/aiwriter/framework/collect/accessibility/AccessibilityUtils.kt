package com.oplus.aiwriter.framework.collect.accessibility

import android.content.ComponentName
import android.content.Context
import android.text.TextUtils
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.SettingsHelper

/**
 * 无障碍服务工具类，用于动态管理无障碍服务的启用与停用。
 */
object AccessibilityUtils {
    private const val LOG_TAG = "AccessibilityUtils"

    /**
     * 获取当前已启用的所有无障碍服务组件集合。
     */
    @JvmStatic
    private fun getEnabledServices(context: Context): Set<ComponentName> {
        // The setting value is a colon-separated list of flattened component names.
        val settingStr = SettingsHelper.getSecureString(context.contentResolver, "enabled_accessibility_services")
        if (TextUtils.isEmpty(settingStr)) {
            return emptySet()
        }
        val resultSet = HashSet<ComponentName>()
        val splitter = TextUtils.SimpleStringSplitter(':').apply {
            setString(settingStr)
        }
        for (item in splitter) {
            // Entries that do not parse as a component name are dropped silently.
            ComponentName.unflattenFromString(item)?.let { resultSet.add(it) }
        }
        return resultSet
    }

    /**
     * 检查本 App 的无障碍服务是否已启用。
     */
    @JvmStatic
    fun isServiceEnabled(context: Context): Boolean {
        val services = getEnabledServices(context)
        if (services.isEmpty()) return false
        // Must match the component built in startExtractorService and stopExtractorService.
        // Otherwise the enabled check and the toggles refer to different services.
        val myComponent = ComponentName(
            "com.oplus.aiwriter",
            "com.oplus.aiwriter.framework.collect.accessibility.KitExtractorAccessibilityService"
        )
        return services.contains(myComponent)
    }

    /**
     * 核心方法：设置特定无障碍服务的启用/禁用状态。
     */
    @JvmStatic
    private fun setServiceEnabled(context: Context, toggledService: ComponentName, enabled: Boolean) {
        var enabledServices = getEnabledServices(context)
        if (enabledServices.isEmpty()) {
            // Replaces an empty result with a mutable set, so the HashSet casts below are valid in
            // both cases.
            enabledServices = HashSet(1)
        }

        // Set semantics make add and remove idempotent. Enabling twice does not duplicate the
        // entry.
        val updatedList = if (enabled) {
            (enabledServices as HashSet<ComponentName>).apply { add(toggledService) }
        } else {
            (enabledServices as HashSet<ComponentName>).apply { remove(toggledService) }
        }

        val enabledServicesBuilder = StringBuilder()
        for (enabledService in updatedList) {
            enabledServicesBuilder.append(enabledService.flattenToString())
            enabledServicesBuilder.append(':')
        }

        // Removes the trailing ':' separator. With an empty set, the setting is written as an
        // empty string.
        val enabledServicesBuilderLength = enabledServicesBuilder.length
        if (enabledServicesBuilderLength > 0) {
            enabledServicesBuilder.deleteCharAt(enabledServicesBuilderLength - 1)
        }

        KitLog.debug(LOG_TAG, "setAccessibilityServiceState,enabledServicesBuilder:$enabledServicesBuilder")
        val ret = SettingsHelper.putSecureString(context.contentResolver, "enabled_accessibility_services", enabledServicesBuilder.toString())
        KitLog.debug(LOG_TAG, "setAccessibilityServiceState result:$ret")
    }

    /**
     * 启动提取器相关的无障碍服务。
     */
    @JvmStatic
    fun startExtractorService(context: Context) {
        // The isEnabled result is only logged. The stop-then-start sequence runs whether or not
        // the service is already on.
        runCatching {
            val enabled = isServiceEnabled(context)
            KitLog.warn(LOG_TAG, "startExtractorService isEnabled:$enabled")

            // 先停止
            stopExtractorService(context)
            // 再启动
            val serviceName = ComponentName(
                "com.oplus.aiwriter",
                "com.oplus.aiwriter.framework.collect.accessibility.KitExtractorAccessibilityService"
            )
            setServiceEnabled(context, serviceName, true)
        }.onFailure {
            KitLog.error(LOG_TAG, "startExtractorService err:${it.message}")
        }
    }

    /**
     * 停止提取器相关的无障碍服务。
     */
    @JvmStatic
    fun stopExtractorService(context: Context) {
        // Exceptions are caught and logged, so callers never see a failure.
        runCatching {
            val service = KitExtractorAccessibilityService.accessor.getAccessibilityService()
            // The running instance disables itself before the setting is rewritten. A null
            // instance is skipped, and the setting is still updated.
            service?.disableSelf()

            val serviceName = ComponentName(
                "com.oplus.aiwriter",
                "com.oplus.aiwriter.framework.collect.accessibility.KitExtractorAccessibilityService"
            )
            setServiceEnabled(context, serviceName, false)
        }.onFailure {
            KitLog.error(LOG_TAG, "stopExtractorService err:${it.message}")
        }
    }
}
