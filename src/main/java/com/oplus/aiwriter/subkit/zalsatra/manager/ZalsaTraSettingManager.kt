/*
 * Keeps process-wide polish settings in one singleton: a mutable defaultStyle, a pendingStyle
 * built by chooseWriteStyle, and a cachedStyle snapshot. Option lists arrive as raw keys and are
 * filtered through fixed label maps into WriteStyleBean items. pickStyle then marks one item
 * checked and writes the chosen key back into defaultStyle. updateDataSource sets containsEmoji
 * from EmojiDetector unless emojiOverridden is true, and that flag drives the emoji defaults in
 * chooseWriteStyle and resetDefaultStyle. reset clears the session flags and restores the default
 * keys.
 */
package com.oplus.aiwriter.subkit.zalsatra.manager

import android.annotation.SuppressLint
import android.content.Context
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.common.base.KitToast
import com.oplus.aiwriter.common.resources.R
import com.oplus.aiwriter.runtimeinterface.KitContext
import com.oplus.aiwriter.subkit.zalsatra.ZalsaTraEmbeddedFragment
import com.oplus.aiwriter.subkit.zalsatra.bean.SettingPolishStyleBean
import com.oplus.aiwriter.utils.KitLog
import kotlinx.coroutines.launch
import ui.style.WriteStyleBean

/*
    ZalsaTraSettingManage类负责管理文本润色的设置
 */
object ZalsaTraSettingManager {
    private const val TAG = "ZalsaTraSettingManage"

    /**
     * Held in a static field, so the fragment stays referenced until a caller sets this back to
     * null.
     */
    @SuppressLint("StaticFieldLeak")
    var embeddedFragment: ZalsaTraEmbeddedFragment? = null

    var pendingStyle: SettingPolishStyleBean? = null

    var kitContext: KitContext? = null

    /**
     * Written only by updateDataSource and reset; other code can read it but not set it.
     */
    var containsEmoji = false
        private set

    var cachedStyle: SettingPolishStyleBean? = null

    private var dataSourceKey: String? = null

    /**
     * Raw keys only; getWriteStyleItems rebuilds labelled items from them on every call and
     * returns an empty list while this is null.
     */
    var writeStyleOptions: List<String>? = null

    private var wordStyleOptions: List<WriteStyleBean> = emptyList()

    private var emojiStyleOptions: List<WriteStyleBean> = emptyList()

    /**
     * buildStyleOptions drops keys missing from a label map, so each map also limits which keys
     * can become options.
     */
    private val writeStyleLabelMap = mapOf(
        "standard" to R.string.kit_polish_write_style_standard,
        "concise" to R.string.kit_polish_write_style_concise,
        "detailed" to R.string.kit_polish_write_style_detailed,
        "formal" to R.string.kit_polish_write_style_formal,
        "colloquial" to R.string.kit_polish_write_style_colloquial,
        "humorous" to R.string.kit_polish_write_style_humorous,
        "emojify" to R.string.kit_polish_write_style_emojify,
    )

    private val wordStyleLabelMap = mapOf(
        "less" to R.string.ai_master_panel_emoji_litter_item,
        "moderate" to R.string.ai_master_panel_emoji_middle_item,
        "more" to R.string.ai_master_panel_word_count_larger,
    )

    private val emojiStyleLabelMap = mapOf(
        "none" to R.string.ai_master_panel_emoji_none_item,
        "less" to R.string.ai_master_panel_emoji_litter_item,
        "moderate" to R.string.ai_master_panel_emoji_middle_item,
        "more" to R.string.ai_master_panel_emoji_larger_item,
    )

    /**
     * The reference is fixed but its fields are var, so pickStyle, updateDataSource,
     * applyStyleBean and resetDefaultStyle mutate this one instance; cacheSettingStyle and
     * chooseWriteStyle deepCopy it first.
     */
    val defaultStyle = SettingPolishStyleBean(
        writeStyle = "standard",
        wordStyle = "moderate",
        emojiStyle = "moderate",
        customPrompt = null
    )

    /**
     * When true, updateDataSource leaves both containsEmoji and the default emoji style as they
     * are.
     */
    var emojiOverridden = false

    var sessionActive = false

    var writeStyleChosen = false

    @JvmStatic
    fun showToast(context: Context, message: String?) {
        KitLog.debug(TAG, "showToast:$message")
        // Launched on AppContextProvider.mainScope, so the toast appears asynchronously; a null
        // message shows an empty toast.
        AppContextProvider.mainScope.launch {
            KitToast.makeText(context, message ?: "").show()
        }
    }

    private fun updateWordStyleOptions(list: List<String>) {
        val options = buildStyleOptions(list, wordStyleLabelMap)
        // Writing the picked key back keeps defaultStyle valid for the new list, e.g. with
        // ["less","more"] a preferred "moderate" becomes "less".
        defaultStyle.wordStyle = pickStyle(options, defaultStyle.wordStyle)
        wordStyleOptions = options
    }


    fun cacheSettingStyle() {
        // Falls back to defaultStyle when nothing is pending; the copy keeps later edits to either
        // source out of the cache.
        cachedStyle = (pendingStyle ?: defaultStyle).deepCopy()
        KitLog.debug(TAG, "cacheBackToSettingStyleB:$cachedStyle")
    }

    fun getWordStyleOptions(): List<WriteStyleBean> {
        return wordStyleOptions
    }

    fun getEmojiStyleOptions(): List<WriteStyleBean> {
        return emojiStyleOptions
    }

    fun getWriteStyleItems(): List<WriteStyleBean> {
        val rawOptions = writeStyleOptions ?: return emptyList()
        val options = buildStyleOptions(rawOptions, writeStyleLabelMap)
        defaultStyle.writeStyle = pickStyle(options, defaultStyle.writeStyle)
        return options
    }

    fun updateDataSource(dataSourceKey: String, pkgName: String?) {
        this.dataSourceKey = dataSourceKey
        if (!emojiOverridden) {
            containsEmoji = EmojiDetector.containsEmoji(dataSourceKey, pkgName)
            KitLog.debug(TAG, "checkContainsEmoji, result:${containsEmoji}")
            // Only the emoji default follows detection here; writeStyle and wordStyle keep their
            // current values.
            defaultStyle.emojiStyle = if (containsEmoji) {
                "moderate"
            } else {
                "none"
            }
        }
    }

    fun reset() {
        containsEmoji = false
        emojiOverridden = false
        dataSourceKey = null
        writeStyleChosen = false
        sessionActive = false
        // Runs after containsEmoji is cleared, so the emoji default always becomes "none".
        resetDefaultStyle()
    }

    fun chooseWriteStyle(writeStyle: String) {
        writeStyleChosen = true
        val cacheBean = defaultStyle.deepCopy()
        cacheBean.writeStyle = writeStyle
        cacheBean.wordStyle = "moderate"
        // Order matters: "formal" always gets "none" and "humorous" gets "moderate" whatever was
        // detected; other styles follow containsEmoji, e.g. "concise" on text without emoji gives
        // "none".
        cacheBean.emojiStyle = when {
            writeStyle == "formal" -> "none"
            writeStyle == "humorous" -> "moderate"
            !containsEmoji -> "none"
            else -> "moderate"
        }
        // defaultStyle is left unchanged; the choice stays here until applyStyleBean sets
        // pendingStyle back to null.
        pendingStyle = cacheBean
    }

    private fun buildStyleOptions(
        list: List<String>,
        labelMap: Map<String, Int>
    ): List<WriteStyleBean> {
        return list.mapNotNull { style ->
            val labelRes = labelMap[style] ?: return@mapNotNull null
            WriteStyleBean(style, labelRes)
        }
    }

    /**
     * Falls back to the first option when the preferred key is empty or absent, e.g. options
     * ["less","more"] with "moderate" returns "less" and checks it. With no options, the preferred
     * key is returned unchanged and nothing is checked.
     */
    private fun pickStyle(options: List<WriteStyleBean>, preferred: String): String {
        var selected = preferred
        val match = options.firstOrNull { it.key == preferred }
        val prefIsEmpty = preferred.isEmpty()
        if (options.isNotEmpty() && (prefIsEmpty || match == null)) {
            selected = options[0].key
            options[0].checked = true
        } else if (match != null) {
            match.checked = true
        }
        return selected
    }

    private fun resetDefaultStyle() {
        defaultStyle.apply {
            writeStyle = "standard"
            wordStyle = "moderate"
            emojiStyle = if (containsEmoji) "moderate" else "none"
            customPrompt = null
        }
    }

    fun setWordStyleOptions(list: List<String>) {
        updateWordStyleOptions(list)
    }

    /**
     * Copies field by field so other holders of the defaultStyle reference see the new values.
     * Clearing pendingStyle makes a later cacheSettingStyle snapshot defaultStyle.
     */
    fun applyStyleBean(bean: SettingPolishStyleBean) {
        defaultStyle.writeStyle = bean.writeStyle
        defaultStyle.wordStyle = bean.wordStyle
        defaultStyle.emojiStyle = bean.emojiStyle
        defaultStyle.customPrompt = bean.customPrompt

        pendingStyle = null
    }

    fun setEmojiStyleOptions(list: List<String>) {
        // also stores the built list as emojiStyleOptions before pickStyle runs, so the stored
        // items carry the checked flag that pickStyle sets.
        defaultStyle.emojiStyle =
            pickStyle(buildStyleOptions(list, emojiStyleLabelMap).also {
                emojiStyleOptions = it
            }, defaultStyle.emojiStyle)
    }

}
