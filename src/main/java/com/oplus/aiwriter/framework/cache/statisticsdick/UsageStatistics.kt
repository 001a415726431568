/*
 * Keeps per-type daily usage records in memory and mirrors them to a cache file whose lines read
 * type|times|date|content. The constructor starts an asynchronous load on the shared IO scope.
 * That load merges file records into anything recordUsage has already added, summing counts for
 * matching dates. Each recordUsage schedules a save that first waits for the load and then
 * rewrites the whole map through a temporary file and a rename. Every list in the map is guarded
 * by synchronizing on the list itself, and getStatistics folds the records inside a day window
 * into one summary.
 */
package com.oplus.aiwriter.framework.cache.statisticsdick

import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.utils.KitLog
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UsageStatistics(
    private val filePath: String
) {
    private val cacheFile = File(AppContextProvider.appContext.cacheDir, filePath)
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    /**
     * Each value holds at most one entry per date. Its contents are changed only while holding
     * that list's monitor.
     */
    private val statisticsByType = ConcurrentHashMap<String, MutableList<StatisticsManager.StatisticsInfo>>()

    /**
     * Saves join this job, so a write never replaces the file before its records have been merged
     * into the map.
     */
    private val loadJob: Job

    init {
        loadJob = AppContextProvider.ioScope.launch {
            loadFromFile()
        }
    }

    private fun today(): String = dateFormat.format(Date())

    /**
     * The age in days is the millisecond gap divided by 86400000, with integer division. A gap of
     * exactly 366 days is kept and a gap of 367 is expired. Empty or unparsable dates count as
     * expired, so such records get dropped.
     */
    private fun isExpired(dateStr: String, todayStr: String, days: Int = 366): Boolean {
        try {
            if (dateStr.isEmpty() || todayStr.isEmpty()) return true
            val date = dateFormat.parse(dateStr) ?: return true
            val today = dateFormat.parse(todayStr) ?: return true
            return (today.time - date.time) / 86400000 > days
        } catch (e: Throwable) {
            KitLog.e(TAG, "isExpired Exception error: ${e.message}")
            return true
        }
    }

    private suspend fun loadFromFile() = withContext(Dispatchers.IO) {
        runCatching {
            // A missing or unreadable file leaves the map holding only what was recorded in this
            // session.
            if (!cacheFile.exists() || !(cacheFile.isFile) || !(cacheFile.canRead())) return@runCatching
            val text = cacheFile.readText()
            if (text.isBlank()) return@runCatching

            val today = today()
            val loadedStats = mutableMapOf<String, MutableList<StatisticsManager.StatisticsInfo>>()

            text.lines().forEach { line ->
                val parts = line.split("|")
                // This skips the blank line left by the trailing newline. It also skips any line
                // whose content contains a pipe, because that splits into more than four parts.
                if (parts.size != 4) return@forEach

                val type = parts[0]
                // An unparsable count falls back to 1 instead of discarding the line.
                val times = parts[1].toIntOrNull() ?: 1
                val date = parts[2]
                val content = parts[3]
                if (isExpired(date, today)) return@forEach
                val statsList = loadedStats.getOrPut(type) { mutableListOf() }
                statsList.add(StatisticsManager.StatisticsInfo(times, date, content))
            }

            loadedStats.forEach { (type, statsList) ->
                statisticsByType.compute(type) { _, current ->
                    if (current == null) return@compute statsList.toMutableList()
                    synchronized(current) {
                        statsList.forEach { loaded ->
                            val same = current.firstOrNull { it.usedDate == loaded.usedDate }
                            if (same == null) {
                                current.add(loaded)
                            } else {
                                same.usedTimes += loaded.usedTimes
                                same.content = (loaded.content.split(',') + same.content.split(','))
                                    .distinct().joinToString(",")
                            }
                        }
                        current
                    }
                }
                KitLog.d(TAG, "Loaded $type: ${statsList.size} items")
            }
        }.onFailure { e ->
            KitLog.e(TAG, "Failed to load from file: ${e.message}")
        }
    }

    private fun removeExpiredRecords(statsList: MutableList<StatisticsManager.StatisticsInfo>, today: String) {
        try {
            // Exceptions are logged and swallowed, so recordUsage still returns the list.
            statsList.removeIf { isExpired(it.usedDate, today) }
        } catch (e: Throwable) {
            KitLog.e(TAG, "removeExpiredRecords e:${e.stackTraceToString()}")
        }
    }


    private fun scheduleSave() {
        AppContextProvider.ioScope.launch {
            loadJob.join()
            saveToFile()
        }
    }

    private suspend fun saveToFile() {
        withContext(Dispatchers.IO) {
            try {
                // An empty map writes nothing, so the existing file is not cleared.
                if (statisticsByType.isEmpty()) return@withContext
                val tempFile = File("${cacheFile.absolutePath}.tmp")
                tempFile.writeText(buildString {
                    statisticsByType.forEach { (type, list) ->
                        val snapshot = synchronized(list) { list.toList() } // 锁内拷贝快照
                        snapshot.forEach { info ->
                            append("$type|${info.usedTimes}|${info.usedDate}|${info.content}\n")
                        }
                    }
                })
                // If the rename fails, the old cache file stays unchanged and the temporary file
                // is left behind.
                if (!tempFile.renameTo(cacheFile)) {
                    KitLog.e(TAG, "Failed to replace file with temp file")
                } else {
                    KitLog.d(TAG, "Saved ${statisticsByType.size} types to file")
                }
            } catch (e: Throwable) {
                KitLog.e(TAG, "Error saving to file: ${e.message}")
            }
        }
    }

    suspend fun getStatistics(type: String, days: Int): StatisticsManager.StatisticsInfo? =
        withContext(Dispatchers.IO) {
            val statistics = statisticsByType[type].orEmpty()
            val todayStr = today()
            // Only records no older than the caller's days value are kept. With days = 7, a record
            // dated 8 days ago is dropped.
            val validItems = statistics.toList().filter {
                !isExpired(it.usedDate, todayStr, days)
            }
            if (validItems.isEmpty()) return@withContext null
            val totalTimes = validItems.sumOf { it.usedTimes }
            val totalContent = validItems.flatMap { it.content.split(',') }
                .distinct()
                .joinToString(",")
            // The summary is stamped with today's date. Two records with 2 and 3 uses and contents
            // "x" and "x,y" give 5 uses and "x,y".
            return@withContext StatisticsManager.StatisticsInfo(totalTimes, todayStr, totalContent)
        }

    fun recordUsage(type: String, tempStr: String?) {
        // A null or empty text is stored as "/", so content is never empty.
        val safeTemp = if (tempStr.isNullOrEmpty()) "/" else tempStr

        val today = today()
        statisticsByType.compute(type) { _, list ->
            val statsList = list ?: mutableListOf()

            synchronized(statsList) {
                val existing = statsList.firstOrNull { it.usedDate == today }

                if (existing != null) {
                    existing.usedTimes += 1
                    val content = existing.content
                    when {
                        content.isEmpty() -> existing.content = safeTemp
                        // The check uses contains on the whole comma-joined string, and the text
                        // is appended only when it does not already occur there.
                        !content.contains(safeTemp) -> existing.content = "$content,$safeTemp"
                    }
                    KitLog.d(TAG, "update a Item type:$type content:${existing.content}")
                } else {
                    // Pruning with the default 366-day window runs only when a new date entry is
                    // created, not on every update.
                    statsList.add(StatisticsManager.StatisticsInfo(usedDate = today, content = safeTemp))
                    removeExpiredRecords(statsList, today)
                    KitLog.d(TAG, "add a new Item type:$type content:$safeTemp")
                }

                // Every call launches its own save coroutine, so frequent use rewrites the file
                // once per call.
                scheduleSave()
                statsList
            }
        }

    }

    companion object {
        private const val TAG = "UsageStatistics"
    }
}
