/*
 * String-resource tables for writing options: intensity levels, emoji and word-count labels,
 * writing styles, and a mapping from app keys to platform styles. Map lookups return null for keys
 * not listed.
 */
package com.oplus.aiwriter.common.base

import com.oplus.aiwriter.common.resources.R

object WriteStyle {
    // 强度等级
    val intensityLevels = listOf("less", "moderate", "more")

    /**
     * Same as intensityLevels with "none" added first. Its four values are the keys of both emoji
     * maps.
     */
    val allIntensityLevels = listOf("none", "less", "moderate", "more")

    /**
     * 表情等级映射
     */
    val emojiStringIds: Map<String, Int> = mapOf(
        "none"     to R.string.ai_master_panel_emoji_none_item,
        "less"     to R.string.ai_master_panel_emoji_litter_item,
        "moderate" to R.string.ai_master_panel_emoji_middle_item,
        "more"     to R.string.ai_master_panel_emoji_larger_item,
    )

    /**
     * Differs from emojiStringIds only at "more", which shows the word-count label.
     */
    val emojiWordCountStringIds: Map<String, Int> = mapOf(
        "none"     to R.string.ai_master_panel_emoji_none_item,
        "less"     to R.string.ai_master_panel_emoji_litter_item,
        "moderate" to R.string.ai_master_panel_emoji_middle_item,
        "more"     to R.string.ai_master_panel_word_count_larger,
    )

    /**
     * 写作风格映射
     */
    val writeStyleStringIds: Map<String, Int> = mapOf(
        "default" to R.string.kit_polish_write_style_standard,
        "highIntelligence" to R.string.kit_high_intelligence,
        "atmospheric" to R.string.kit_atmosphere,
        "postDailyLife" to R.string.kit_daily_sun_exposure,
        "brainstorming" to R.string.kit_open_minded,
        "promotionalStyle" to R.string.kit_promotional_body,
        "casual" to R.string.kit_casual,
        "artistic" to R.string.kit_literature_art,
        "humorous" to R.string.kit_humor,
        "professional" to R.string.kit_professional,
        "excited" to R.string.kit_excited,
    )


    /**
     * 各应用对应平台风格
     */
    enum class PlatformStyle(val key: String, val platformStyle: String) {
        // COMMENTS and REVIEWS both map to "Reviews", so two keys share one platform style.
        COMMENTS("app_comments", "Reviews"),
        SOCIAL_MEDIA("app_social_media", "SocialMedia"),
        REVIEWS("app_reviews", "Reviews"),
        RED_BOOK("app_redbook", "LittleRedBook"),
        WECHAT("app_wechat", "Moments"),
        SHORT_VIDEO("app_short_video", "ShortVideos");

        companion object {
            /**
             * Returns the platform style string, not the entry. For example, "app_wechat" gives
             * "Moments", and an unknown key gives null.
             */
            fun findByKey(name: String): String? {
                return entries.find { it.key == name }?.platformStyle
            }

            /**
             * Compares by string value, so a style from COMMENTS also counts as reviews. A null
             * style returns false.
             */
            fun isReviewsStyle(style: String?): Boolean {
                return style == REVIEWS.platformStyle
            }
        }
    }
}
