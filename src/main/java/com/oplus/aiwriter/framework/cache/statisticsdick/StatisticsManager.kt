/*
 * Records and queries usage through one shared UsageStatistics instance named aiwrite_statistics.
 * saveData passes a Model key and optional content to recordUsage. getStatisticsInfos passes a
 * Model key and a DateFilter number to getStatistics and logs the result.
 */
package com.oplus.aiwriter.framework.cache.statisticsdick

import androidx.annotation.Keep
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.resumeIfActive
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

object StatisticsManager {
    private const val TAG = "StatisticsManager"

    private val usageStatistics: UsageStatistics = UsageStatistics("aiwrite_statistics")

    @JvmStatic
    fun getUsageStatistics(): UsageStatistics{
        return usageStatistics
    }

    @JvmStatic
    suspend fun getStatisticsInfos(model: Model, filter: DateFilter): StatisticsInfo? {
        return usageStatistics.getStatistics(model.key, filter.type).also {
            KitLog.debug(TAG, "getStatisticsTimes info:$it")
        }
    }

    @JvmStatic
    suspend fun saveData(model: Model, content: String?): Boolean{
        // recordUsage runs synchronously inside the block, which then resumes with true. If the
        // block isn't done within 1000 ms, withTimeout throws TimeoutCancellationException rather
        // than returning false.
        return withTimeout(1000) {
            suspendCancellableCoroutine { continuation ->
                KitLog.debug(TAG, "saveData model:${model.key}")
                getUsageStatistics().recordUsage(model.key, content)
                continuation.resumeIfActive(true)
            }
        }
    }

    /**
     * type is the second argument handed to getStatistics: 7, 30, 90 or 365.
     */
    enum class DateFilter(var type: Int) {
        TYPE_SEVEN(7),
        TYPE_MONTH(30),
        TYPE_QUARTER(90),
        TYPE_YEAR(365),
    }

    enum class Model(var key: String) {
        INFO_CONTACT("INFO_CONTACT"),
        TEXT_CONTENT("TEXT_CONTENT"),
        IMAGE_CONTENT("IMAGE_CONTENT"),
        DOCOMENT_CONTENT("DOCOMENT_CONTENT"),
        NOTE_CONTENT("NOTE_CONTENT"),
        INFO_FEEDBACK("INFO_FEEDBACK"),
        INFO_ERROR_LOG("INFO_ERROR_LOG"),
        INFO_DEVICE_CODE("INFO_DEVICE_CODE"),
        INFO_BRAND("INFO_BRAND"),
        INFO_OS_VERSION("INFO_OS_VERSION"),
        INFO_MODEL("INFO_MODEL"),
        INFO_STATISTICS(" INFO_STATISTICS"),
    }

    @Keep
    data class StatisticsInfo(var usedTimes: Int = 1, val usedDate: String, var content:String = "/")
}
