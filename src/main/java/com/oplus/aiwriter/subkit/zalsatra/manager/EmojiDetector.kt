/*
 * Decides whether text contains emoji by trying checks in turn and returning true at the first
 * hit. The order is a colon-wrapped shortcode pattern, then EmojiManager.isEmoji on the whole
 * input, then a Markdown image link. Only for the package name "com.xingin.xhs" does it also
 * search for entries from a string list loaded from an asset JSON file. ZalsaTraSettingManager
 * uses the result to pick its default emoji style.
 */
package com.oplus.aiwriter.subkit.zalsatra.manager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.utils.FileUtils
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.emoji.EmojiManager
import java.util.regex.Pattern

/*
    EmojiDetector类负责检测给定文本中是否包含表情符号。
    如果给定内容包含emoji符号，那么开启emoji选项
 */
object EmojiDetector {
    private const val TAG = "EmojiDetector"

    /**
     * Matches shortcodes such as ":smile:" or ":+1:"; a space inside the colons, as in ": smile
     * :", does not match.
     */
    private val markdownEmojiPattern: Pattern = Pattern.compile(":[a-zA-Z0-9_+-]+:")
    /**
     * Matches image syntax like "![x](a.png)": bracketed text, which may be empty, followed by a
     * non-empty parenthesised target.
     */
    private val imageEmojiPattern: Pattern = Pattern.compile("!\\[[^\\]]*\\]\\([^)]+\\)")

    @JvmStatic
    fun containsEmoji(input: String, pkgName: String?): Boolean {
        KitLog.debug(
            TAG,
            "containsEmoji, input length:${input.length}, pkgName:${pkgName}"
        )
        val startTime = System.currentTimeMillis()
        // Blank input returns false before any pattern or asset work.
        if (input.isBlank()) return false

        if (markdownEmojiPattern.matcher(input).find()) {
            KitLog.debug(TAG, "containsEmoji, markdown emoji-> result:true")
            return true
        }

        if (EmojiManager.isEmoji(input)) {
            KitLog.debug(TAG, "containsEmoji, unicode emoji-> result:true")
            return true
        }

        if (imageEmojiPattern.matcher(input).find()) {
            KitLog.debug(
                TAG,
                "containsEmoji, image emoji-> result:true, time:${System.currentTimeMillis() - startTime}ms"
            )
            return true
        }

        // 小红书自定义表情，按本地表情列表逐个匹配
        if (pkgName == "com.xingin.xhs") {
            // The asset is read and parsed again on every call for this package. A parse failure
            // is logged and gives an empty list, and a missing or blank file gives null, so both
            // end in false below.
            val json = FileUtils.readJsonFromAssets(AppContextProvider.appContext, "emoji_xhs.json")
            val mappings: List<String>? = if (json != null && json.isNotBlank()) {
                runCatching {
                    Gson().fromJson<List<String>?>(json, object : TypeToken<List<String>>() {}.type)
                }.onFailure {
                    KitLog.error("GsonUtils", it.localizedMessage)
                }.getOrElse { emptyList() }
            } else {
                null
            }
            // Plain substring search, so a listed entry found anywhere in the input, even inside a
            // longer word, counts as a hit.
            if (mappings?.any { input.contains(it) } == true) {
                KitLog.debug(
                    TAG,
                    "containsEmoji, xiao hong shu emoji-> result:true, time:${System.currentTimeMillis() - startTime}ms"
                )
                return true
            }

        }

        KitLog.debug(
            TAG,
            "containsEmoji, result:false, time:${System.currentTimeMillis() - startTime}ms"
        )
        return false
    }

}
