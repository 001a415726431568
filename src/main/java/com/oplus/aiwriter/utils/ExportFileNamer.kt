/*
 * Builds export file names of the form title_kit_timestamp, optionally followed by _n, then the
 * suffix. Preferences hold a per kit and suffix counter map as JSON, plus the timestamp of the
 * last reset. generateFileName loads the map, clears it when the stored timestamp differs from the
 * current one, bumps the counter for the key and saves the map back before returning the name.
 */
package com.oplus.aiwriter.utils

import android.content.Context

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.oplus.aiwriter.common.resources.R

object ExportFileNamer {
    @JvmStatic
    fun generateFileName(
        context: Context,
        kitName: String,
        suffixName: String,
        title: String?
    ): String {

        // Titles of 20 or more characters are cut to their first 20, so a 25-character title keeps
        // characters 0 to 19.
        val titleName: String? = if (title == null || title.length < 20) {
            title
        } else {
            title.substring(0, 20)
        }


        // A null or empty title falls back to the app name; any other title has its illegal path
        // characters replaced.
        val showTitleName = if (titleName.isNullOrEmpty()) {
            context.getString(R.string.app_name)
        } else {
            sanitizeFileName(titleName)
        }

        val currentDate = TimeUtils.formatCurrentDate("yyyyMMddHHmmss")
        val lastDate = PreferenceUtils.getValue(context, "last_date", "")
        KitLog.debug(
            "FileNameGenerateUtil",
            "titleName:$showTitleName，currentDate:$currentDate,lastDate:$lastDate"
        )
        val countMap = loadCountMap(context)
        val showName = kitName + "_" + currentDate
        val key = kitName + "_" + suffixName
        if (countMap != null) {
            KitLog.debug("FileNameGenerateUtil", "countMap")
            // The timestamp has second precision, so the map is cleared whenever the second
            // changes, and counters only grow for exports within the same second.
            if (lastDate != currentDate) {
                countMap.clear()
                PreferenceUtils.putValue(context, "last_date", currentDate)
                saveCountMap(context, countMap)
            }

            // An absent key defaults to -1, so the first export for a key stores 0 and gets no
            // index, the second stores 1 and gets _1, and so on.
            val count = countMap.getOrDefault(key, -1)
            KitLog.debug("FileNameGenerateUtil", "count:$count")
            countMap[key] = count + 1
            saveCountMap(context, countMap)
            return if (count + 1 == 0) {
                "${showTitleName}_$showName$suffixName"
            } else {

                "${showTitleName}_${showName}_${count + 1}$suffixName"
            }
        } else {
            // This branch seeds the map with 0 for the key, matching the first-export case above.
            val initMap = mutableMapOf<String, Int>()
            initMap[key] = 0
            KitLog.debug("FileNameGenerateUtil", "initMap count:0")
            PreferenceUtils.putValue(context, "last_date", currentDate)
            saveCountMap(context, initMap)
            return "${showTitleName}_$showName$suffixName"
        }
    }

    @JvmStatic
    private fun loadCountMap(context: Context): MutableMap<String, Int>? {
        val jsonValues: String = PreferenceUtils.getValue(context, "count_map", "")
        // No stored map is treated as an empty one rather than a parse failure.
        if (jsonValues == "") {
            return mutableMapOf()
        }
        return try {
            val type = object : TypeToken<Map<String?, Int?>?>() {}.type
            // Bad JSON is logged and also gives an empty map, so counting restarts from zero.
            Gson().fromJson<Map<String, Int>>(jsonValues, type) as MutableMap<String, Int>?
        } catch (e: Throwable) {
            KitLog.error("GsonUtils", e.localizedMessage)
            mutableMapOf()
        }
    }

    /**
     * Replaces each of \ / : * ? " < > | with an underscore, e.g. a/b:c becomes a_b_c.
     */
    @JvmStatic
    fun sanitizeFileName(fileName: String): String {
        // 定义非法字符集合
        val invalidChars = "[\\\\/:*?\"<>|]".toRegex()
        // 替换非法字符为下划线
        return invalidChars.replace(fileName, "_")
    }

    @JvmStatic
    private fun saveCountMap(
        context: Context, countMap: Map<String, Int>
    ) {
        val valueString = JsonUtils.toJson(countMap)
        PreferenceUtils.putValue(context, "count_map", valueString)
    }
}
