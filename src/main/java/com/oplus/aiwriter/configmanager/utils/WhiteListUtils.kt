/*
 * Decides whether a screen's visible texts match a cloud whitelist. isTextInWhiteList takes
 * reverseViewList when deepCycle is set and textViewList otherwise. It checks whether that JSON is
 * a nested array and passes it to matchRule. For a nested array, one inner group must be wholly
 * contained in the screen texts; for a flat list, one shared entry is enough. With deepCycle the
 * match is inverted, and an empty list on either side returns deepCycle. filterChineseTexts is
 * independent and keeps only CJK ideographs.
 */
package com.oplus.aiwriter.configmanager.utils

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.oplus.aiwriter.configmanager.bean.DataConfig
import com.oplus.aiwriter.utils.JsonUtils
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.StringUtils

object WhiteListUtils {
    @JvmStatic
    fun filterChineseTexts(textList: List<String>): MutableList<String> {
        // Each string keeps its slot: "Send 发送!" becomes "发送", and a string with no ideographs
        // becomes "" rather than being dropped.
        return textList.map { text ->
            val builder = StringBuilder()
            for (char in text) {
                // 使用CJK统一表意文字的码点范围来判断是否为汉字。
                if (char in '\u4E00' until '\uA000') {
                    builder.append(char)
                }
            }
            builder.toString()
        }.toMutableList()
    }
    @JvmStatic
    private fun matchRule(
        context: Context,
        isTwoArray: Boolean,
        dataConfig: DataConfig,
        textViewList: List<String>,
        cloudTextViewList: String?
    ): Boolean {
        val result = if (isTwoArray) {
            JsonUtils.parseNestedStringArray(cloudTextViewList ?: "").map {
                // For example, cloud [["a","b"],["c"]] with texts ["a","c"] gives [false, true],
                // so the result is true.
                textViewList.containsAll(it)
            }.run {
                isNotEmpty() && any { it }
            }
        } else {
            val cloudSceneTextsList: List<String> = when {
                // A blank or unparseable flat list becomes an empty list instead of an error.
                cloudTextViewList.isNullOrBlank() -> null
                else -> {
                    try {
                        Gson().fromJson(
                            cloudTextViewList,
                            object : TypeToken<List<String>>() {}.type
                        )
                    } catch (e: Throwable) {
                        KitLog.error("GsonUtils", e.localizedMessage)
                        emptyList()
                    }
                }
            } ?: emptyList()
            StringUtils.hasIntersection(cloudSceneTextsList, textViewList)
        }
        KitLog.debug(
            "WhiteListUtils",
            "getRuleResult  isTwoArray:${isTwoArray},cloudSceneTexts:$cloudTextViewList,textViewList:$textViewList,result:$result"
        )
        return result
    }
    @JvmStatic
    fun isTextInWhiteList(
        context: Context,
        textViewList: List<String>,
        dataConfig: DataConfig,
        deepCycle: Boolean
    ): Boolean {
        // 取出云侧配白名单数据
        val cloudTextViewList = if (deepCycle) {
            dataConfig.reverseViewList
        } else {
            dataConfig.textViewList
        } ?: ""
        val isTwoArray = StringUtils.isNestedStringArrayJson(cloudTextViewList)
        return if (cloudTextViewList.isNotEmpty() && textViewList.isNotEmpty()) {
            val result =
                matchRule(context, isTwoArray, dataConfig, textViewList, cloudTextViewList)
            KitLog.debug("WhiteListUtils", "isContainsSpecialKey result：$result,deepCycle:$deepCycle")
            return if (deepCycle) !result else result
        } else {
            // With nothing to compare, the result is true in deepCycle mode and false otherwise.
            deepCycle
        }
    }
}
