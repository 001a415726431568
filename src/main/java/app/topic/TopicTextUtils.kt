/*
 * Helpers for topic writing. They split text into lines, test text against a length limit that is
 * looser when the text has no Chinese character, map TopicType values to SDK Theme objects, and
 * check connectivity with a tip shown on failure. The only shared state is the precompiled pattern
 * used by the Chinese check.
 */
package app.topic

import android.content.Context
import com.oplus.ai.sdk.multimodal.result.Theme
import com.oplus.aiwriter.common.base.net.NetworkMonitor
import com.oplus.aiwriter.subkit.topic.KitContextHolder
import com.oplus.aiwriter.subkit.topic.utils.TopicType
import com.oplus.aiwriter.utils.PackageUtils
import java.util.regex.Pattern

/**
 * 文本工具：行分割、语言检测、长度校验
 */
object TopicTextUtils {

    /**
     * 将全文按行分割
     *
     * @param fullText 全文
     * @param filterEmpty 是否过滤空行（默认不过滤）
     */
    @JvmStatic
    fun splitLines(fullText: String, filterEmpty: Boolean = false, trimLines: Boolean = false): List<String> {
        // lines() splits on \n, \r\n and \r. Trimming runs before filtering, so whitespace-only
        // lines are dropped only when both flags are set.
        var lines = fullText.lines()
        if (trimLines) lines = lines.map { it.trim() }
        if (filterEmpty) lines = lines.filter { it.isNotEmpty() }
        return lines
    }

    /** 检查文本长度是否超限 */
    @JvmStatic
    fun checkLengthLimit(
        sourceText: String,
        maxLength: Int,
        size: Int,
    ): Pair<Boolean, Int> {
        val kitId = KitContextHolder.kitContext?.getKitId().orEmpty()
        // This shadows the size parameter. The caller's size counts only for an allowed kit id
        // with a positive size; otherwise the raw character count is used.
        val size = if (PackageUtils.isAllowedPackage(kitId) && size > 0) size else sourceText.length
        val isChinese = containsChinese(sourceText)
        // For example, maxLength 1000 gives a limit of 1000 if any character matches the pattern,
        // and 3600 otherwise.
        val limitCount =  // 非中文按 3.6 倍长度计算
            if (isChinese) {    //中文
                maxLength
            } else {    //英文
                (maxLength * 3.6f).toInt()
            }
        // The size must strictly exceed the limit to fail, so a size equal to the limit passes.
        return Pair(size > limitCount, limitCount)
    }

    /** 构建主题列表 */
    @JvmStatic
    fun buildThemes(context: Context, list: List<TopicType>): List<Theme> {
        return list.map { t ->
            Theme(
                t.value,
                t.getThemeName(context),
                t.themeIcon,
                t.getThemePrompt(context),
                t.getThemeLine(),
                t.getThemeDisplayStyle()
            )
        }
    }

    private val chinesePattern: Pattern = Pattern.compile("[\\u4e00-\\u9fa5]+") // 预编译

    /**
     *  判断字符串是否为中文或包含中文
     *
     *  @param str 要检测的字符串    Returns: 是中文或包含中文返回 true，否则返回 false
     */
    private fun containsChinese(str: String?): Boolean {
        if (str == null) return false
        val matcher = chinesePattern.matcher(str)
        return matcher.find()
    }

    @JvmStatic
    fun checkNetwork(context: Context): Boolean {
        // 检查网络
        if (!NetworkMonitor.checkConnected()) {
            NetworkMonitor.showNetworkErrorTip(context)
            return false
        }
        return true
    }
}
