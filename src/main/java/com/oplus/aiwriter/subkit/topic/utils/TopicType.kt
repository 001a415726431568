/*
 * Defines seventeen topic kinds, each with an integer code, and maps every kind to a fixed Chinese
 * label, a localized name and a prompt read from Android string resources, a display style tag and
 * a line number. Each mapping is an exhaustive when over the constants, so a new constant will not
 * compile until every mapping handles it. Only the name and prompt lookups need a Context; the
 * other members are pure and can be called from anywhere.
 */
package com.oplus.aiwriter.subkit.topic.utils

import android.content.Context
import com.oplus.aiwriter.common.resources.R

/**
 * 主题类型
 */
enum class TopicType(val value: Int) {
    /**
     * value is the integer code carried by the constant; every code is distinct, but no lookup
     * from an integer back to a constant exists in this enum.
     */
    TOPIC_TYPE_100(100),
    TOPIC_TYPE_101(101),
    TOPIC_TYPE_111(111),
    TOPIC_TYPE_112(112),
    TOPIC_TYPE_113(113),
    TOPIC_TYPE_114(114),
    TOPIC_TYPE_115(115),
    TOPIC_TYPE_116(116),
    TOPIC_TYPE_201(201),
    TOPIC_TYPE_202(202),
    TOPIC_TYPE_203(203),
    TOPIC_TYPE_204(204),
    TOPIC_TYPE_205(205),
    TOPIC_TYPE_206(206),
    TOPIC_TYPE_207(207),
    /**
     * TOPIC_TYPE_102 and TOPIC_TYPE_103 are declared after TOPIC_TYPE_207, so their ordinals are
     * 15 and 16. Iterating entries, or comparing constants, puts them last even though their codes
     * sort third and fourth.
     */
    TOPIC_TYPE_102(102),
    TOPIC_TYPE_103(103);

    /**
     * Returns hard-coded labels that never change with the device locale, unlike getThemeName,
     * which resolves through resources.
     */
    val themeCNName: String
        get() = when (this) {
            TOPIC_TYPE_100 -> "工作总结"
            TOPIC_TYPE_101 -> "自我介绍"
            TOPIC_TYPE_111 -> "日报/周报"
            TOPIC_TYPE_112 -> "邀请函"
            TOPIC_TYPE_113 -> "申请书"
            TOPIC_TYPE_114 -> "求职话术"
            TOPIC_TYPE_115 -> "策划方案"
            TOPIC_TYPE_116 -> "招聘文案"
            TOPIC_TYPE_102 -> "演讲发言"
            TOPIC_TYPE_103 -> "心得体会"
            TOPIC_TYPE_201 -> "祝福语"
            TOPIC_TYPE_202 -> "问候语"
            TOPIC_TYPE_203 -> "感谢语"
            TOPIC_TYPE_204 -> "个人评语"
            TOPIC_TYPE_205 -> "通知/提醒"
            TOPIC_TYPE_206 -> "书信"
            TOPIC_TYPE_207 -> "作文"
        }

    /**
     * Every constant returns the same shared THEME_ICON value, so the icon never differs between
     * topics.
     */
    val themeIcon: String
        get() = THEME_ICON

    /**
     * Resolves the display name through context resources, so the text follows the current locale.
     * Codes 100 to 103 use the topic_type_default_ keys, but not in numeric order: 101 reads
     * default_4, 102 reads default_2 and 103 reads default_3. All other codes use kit_topic_type_
     * keys. If a key is missing, Resources.getString throws NotFoundException.
     */
    fun getThemeName(context: Context): String {
        return when (this) {
            TOPIC_TYPE_100 -> {
                context.resources.getString(R.string.topic_type_default_1)
            }

            TOPIC_TYPE_101 -> {
                context.resources.getString(R.string.topic_type_default_4)
            }

            TOPIC_TYPE_111 -> {
                context.resources.getString(R.string.kit_topic_type_daily_weekly)
            }

            TOPIC_TYPE_112 -> {
                context.resources.getString(R.string.kit_topic_type_invitation_letter)
            }

            TOPIC_TYPE_113 -> {
                context.resources.getString(R.string.kit_topic_type_apply)
            }

            TOPIC_TYPE_114 -> {
                context.resources.getString(R.string.kit_topic_type_job_hutnting_skills)
            }

            TOPIC_TYPE_115 -> {
                context.resources.getString(R.string.kit_topic_type_planning_plan)
            }

            TOPIC_TYPE_116 -> {
                context.resources.getString(R.string.kit_topic_type_recruitment_info)
            }

            TOPIC_TYPE_102 -> {
                context.resources.getString(R.string.topic_type_default_2)
            }

            TOPIC_TYPE_103 -> {
                context.resources.getString(R.string.topic_type_default_3)
            }

            TOPIC_TYPE_201 -> {
                context.resources.getString(R.string.kit_topic_type_blessings)
            }

            TOPIC_TYPE_202 -> {
                context.resources.getString(R.string.kit_topic_type_greeting)
            }

            TOPIC_TYPE_203 -> {
                context.resources.getString(R.string.kit_topic_type_thanks_words)
            }

            TOPIC_TYPE_204 -> {
                context.resources.getString(R.string.kit_topic_type_personal_comments)
            }

            TOPIC_TYPE_205 -> {
                context.resources.getString(R.string.kit_topic_type_reminder)
            }

            TOPIC_TYPE_206 -> {
                context.resources.getString(R.string.kit_topic_type_letter)
            }

            TOPIC_TYPE_207 -> {
                context.resources.getString(R.string.kit_topic_type_composition)
            }
        }
    }

    /**
     * Each constant reads its own resource key ending in _prompt, and the resolved text is
     * returned unchanged. Like getThemeName, this follows the locale of the given context.
     */
    fun getThemePrompt(context: Context): String {
        return when (this) {
            TOPIC_TYPE_100 -> {
                context.resources.getString(R.string.kit_topic_type_work_summary_prompt)
            }

            TOPIC_TYPE_101 -> {
                context.resources.getString(R.string.kit_topic_type_introduce_prompt)
            }

            TOPIC_TYPE_111 -> {
                context.resources.getString(R.string.kit_topic_type_daily_weekly_prompt)
            }

            TOPIC_TYPE_112 -> {
                context.resources.getString(R.string.kit_topic_type_invitation_letter_prompt)
            }

            TOPIC_TYPE_113 -> {
                context.resources.getString(R.string.kit_topic_type_apply_prompt)
            }

            TOPIC_TYPE_114 -> {
                context.resources.getString(R.string.kit_topic_type_job_hutnting_skills_prompt)
            }

            TOPIC_TYPE_115 -> {
                context.resources.getString(R.string.kit_topic_type_planning_plan_prompt)
            }

            TOPIC_TYPE_116 -> {
                context.resources.getString(R.string.kit_topic_type_recruitment_info_prompt)
            }

            TOPIC_TYPE_102 -> {
                context.resources.getString(R.string.kit_topic_type_speech_prompt)
            }

            TOPIC_TYPE_103 -> {
                context.resources.getString(R.string.kit_topic_type_experience_prompt)
            }

            TOPIC_TYPE_201 -> {
                context.resources.getString(R.string.kit_topic_type_blessings_prompt)
            }

            TOPIC_TYPE_202 -> {
                context.resources.getString(R.string.kit_topic_type_greeting_prompt)
            }

            TOPIC_TYPE_203 -> {
                context.resources.getString(R.string.kit_topic_type_thanks_words_prompt)
            }

            TOPIC_TYPE_204 -> {
                context.resources.getString(R.string.kit_topic_type_personal_comments_prompt)
            }

            TOPIC_TYPE_205 -> {
                context.resources.getString(R.string.kit_topic_type_reminder_prompt)
            }

            TOPIC_TYPE_206 -> {
                context.resources.getString(R.string.kit_topic_type_letter_prompt)
            }

            TOPIC_TYPE_207 -> {
                context.resources.getString(R.string.kit_topic_type_composition_prompt)
            }
        }
    }

    /**
     * Only two tags are produced. TOPIC_TYPE_114 and TOPIC_TYPE_201 through TOPIC_TYPE_204 return
     * style_list; the other twelve return style_full. The split does not follow the numeric
     * ranges: TOPIC_TYPE_205 returns style_full while TOPIC_TYPE_204 returns style_list.
     */
    fun getThemeDisplayStyle(): String {
        return when (this) {
            TOPIC_TYPE_100, TOPIC_TYPE_101, TOPIC_TYPE_111, TOPIC_TYPE_112, TOPIC_TYPE_113,
            TOPIC_TYPE_115, TOPIC_TYPE_116, TOPIC_TYPE_102, TOPIC_TYPE_103, TOPIC_TYPE_205,
            TOPIC_TYPE_206, TOPIC_TYPE_207, -> "style_full"

            TOPIC_TYPE_114, TOPIC_TYPE_201, TOPIC_TYPE_202, TOPIC_TYPE_203, TOPIC_TYPE_204,
            -> "style_list"
        }
    }

    /**
     * Returns 1 for the eight constants 100, 101 and 111 to 116, and 2 for the other nine. The
     * grouping is not by hundreds: TOPIC_TYPE_102 and TOPIC_TYPE_103 return 2, the same as the 2xx
     * codes.
     */
    fun getThemeLine(): Int {
        return when (this) {
            TOPIC_TYPE_100, TOPIC_TYPE_101, TOPIC_TYPE_111, TOPIC_TYPE_112, TOPIC_TYPE_113,
            TOPIC_TYPE_114, TOPIC_TYPE_115, TOPIC_TYPE_116,
            -> 1

            TOPIC_TYPE_102, TOPIC_TYPE_103, TOPIC_TYPE_201, TOPIC_TYPE_202, TOPIC_TYPE_203,
            TOPIC_TYPE_204, TOPIC_TYPE_205, TOPIC_TYPE_206, TOPIC_TYPE_207,
            -> 2
        }
    }

    companion object {
        /**
         * This is a compile-time constant, so callers can read TopicType.THEME_ICON without an
         * instance; themeIcon returns this same value for every constant.
         */
        const val THEME_ICON = "default"
    }
}
