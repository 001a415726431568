package com.oplus.aiwriter.utils

import kotlin.random.Random

object StringUtils {
    /**
     * 62 characters in total; each one is picked with equal chance.
     */
    private val alphanumericChars: List<Char> = ('a'..'z') + ('A'..'Z') + ('0'..'9')

    /**
     * create random string with specific length
     * @param length target string length
     * @return generated string
     */
    @JvmStatic
    fun randomAlphanumeric(length: Int): String = buildString(length) {
        // A length of 0 gives "", and a negative length also gives "", since repeat does nothing.
        repeat(length) {
            append(alphanumericChars[Random.nextInt(0, alphanumericChars.size)])
        }
    }

    /**
     * Whether the two collections share at least one element
     */
    @JvmStatic
    fun hasIntersection(collection1: Collection<String>, collection2: Collection<String>): Boolean {
        return try {
            // Duplicates are dropped, so only membership matters, not how many times a value
            // occurs.
            val set1 = collection1.toSet()
            val set2 = collection2.toSet()
            set1.intersect(set2).isNotEmpty()
        } catch (e: Throwable) {
            // Any failure is logged and reported as no intersection, not thrown to the caller.
            KitLog.error("StringUtils", e.localizedMessage)
            false
        }
    }

    /**
     * Check if the string is a number string, such as integer, decimal or floating point number
     */
    @JvmStatic
    fun isNumeric(str: String?): Boolean {
        // Null, empty and whitespace-only input is never numeric.
        if (str.isNullOrBlank()) {
            return false
        }
        return try {
            // Support integers, decimals, and floating point numbers (including scientific notation)
            val regex = Regex("^-?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?$")
            // Surrounding whitespace is ignored; e.g. " -3.5e2 ", "5." and ".5" match, but "." and
            // "+1" do not.
            regex.matches(str.trim())
        } catch (_: Throwable) {
            false
        }
    }

    /**
     * Validate the validity of nested array-style JSON strings
     * @param str Nested array style JSON strings to validate
     * @return Returns true if the format is correct valid, false if the format is wrong invalid
     */
    @JvmStatic
    fun isNestedStringArrayJson(str: String): Boolean {
        // This regular expression is defined to describe a JSON string array with nested arrays
        /* 正则说明：
            1. ^\[            匹配最外层数组的起始括号
            2. \s*            跳过子数组起始括号前的空格
            3. \[             匹配每个子数组的起始括号（嵌套数组）
            4. \s*            跳过子数组起始后的空格
            5. ("[^"]*"\s*,\s*)*  匹配子数组内最后一个元素之前的元素（包含字符串、逗号和空格，允许多个或没有）
               - "[^"]*"     匹配单个完整字符串（允许字符串内包含空格）
               - \s*,\s*     匹配字符串后的逗号及周围空格
            6. "[^"]*"\s*\]   匹配子数组的最后一个元素及结束括号
            7. \s*,\s*        匹配子数组之间的逗号及周围空格
            8. 整体结构允许多个子数组嵌套，且子数组内和数组间都允许空格
        */
        val nestedArrayRegex = Regex(
            "^\\[" + // 最外层数组的起始括号 [
                    "(\\s*\\[" + // 每个子数组的起始括号 [，前面允许空格
                    "(\\s*\"[^\"]*\"\\s*,\\s*)*" + // 子数组内的元素：字符串、逗号、空格（允许多个或没有）
                    "\"[^\"]*\"\\s*\\]\\s*,\\s*" + // 子数组最后一个元素、结束括号及逗号
                    ")*" + // 支持多个子数组
                    "\\[" + // 最后一个子数组的起始括号
                    "(\\s*\"[^\"]*\"\\s*,\\s*)*" + // 元素（允许多个或没有）及间隔
                    "\"[^\"]*\"\\s*" + // 最后一个子数组的元素
                    "\\]\\s*" + // 子数组结束括号 ]
                    "\\]$" // 最外层数组的结束括号 ]
        )
        // The whole string must match, and strings must not contain a quote, escaped or not. An
        // empty outer array "[]" and an empty inner array "[[]]" are both rejected. One sub-array
        // is required, e.g. [["a","b"]].
        return nestedArrayRegex.matches(str)
    }
}
