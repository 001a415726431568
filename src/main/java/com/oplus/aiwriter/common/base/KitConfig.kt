/*
 * Static lookup tables keyed by kit name: the known names, per-kit usage and character limits,
 * title string resources, and browser package names. Map lookups return null for any kit not
 * listed, so callers need a fallback.
 */
package com.oplus.aiwriter.common.base

import com.oplus.aiwriter.common.resources.R

object KitConfig {

    // 所有Kit名称
    private val allKitNames = listOf(
        "KitMainPage",
        "aiCopyWriting",
        "aiCalraTo",
        "aiTopicWriting",
        "zalsaTra",
        "typeSetting",
        "summary",
        "notePolish",
        "lineDrawing",
        "translation",
        "correction",
        "ppt",
        "mindMap",
        "excel",
    )

    // AI写作相关的Kit
    private val aiWritingKitNames = listOf(
        "aiCopyWriting",
        "aiCalraTo"
    )

    /**
     * These names are merged into combinedKitNames below but are not part of allKitNames.
     */
    private val excludedKitNames = listOf(
        "inputMethod",
        "KitApp",
        "unSupportSubKits",
        "insertBlacklist",
        "CalraTo",
    )

    /**
     * List concatenation keeps the order: the 14 names of allKitNames, then the 5 excluded names,
     * 19 in all with no duplicates.
     */
    val combinedKitNames =  allKitNames + excludedKitNames

    /**
     * Only five kits have a usage limit. For example, "excel" gives 10, while "summary" gives
     * null.
     */
    val kitUsageLimits: Map<String, Int> = mapOf(
        "mindMap" to 100,
        "excel" to 10,
        "correction" to 1,
        "zalsaTra" to 1,
        "typeSetting" to 1,
    )

    // 各个KIT的最大字符限制
    val kitCharacterLimits = mapOf(
        "aiCopyWriting" to 2000,
        "aiTopicWriting" to 2000,
        "zalsaTra" to 20000,
        "typeSetting" to 20000,
        "correction" to 3000,
        "ppt" to 30000,
        "excel" to 30000,
        "mindMap" to 120000,

        )

    /**
     * "KitMainPage" and "aiCalraTo" have no title here, so lookups for them return null.
     */
    val kitTitleStringIds = mapOf(
        "aiCopyWriting"  to R.string.ai_social_media_copywriting,
        "aiTopicWriting" to R.string.main_page_topicwriting_tile,
        "zalsaTra"     to R.string.polish,
        "notePolish"     to R.string.note_polish,
        "typeSetting"    to R.string.type_setting,
        "summary"        to R.string.summary,
        "lineDrawing"    to R.string.generate_illustrations,
        "translation"    to R.string.translate,
        "correction"     to R.string.correction,
        "ppt"            to R.string.ptt_title,
        "excel"          to R.string.excel,
        "mindMap"        to R.string.mind_map,
    )

    // 文本处理类Kit模块
    private val textKitNames = listOf(
        "zalsaTra",
        "typeSetting",
    )

    /**
     * Three browser package names, held in an Array rather than a List like the other tables.
     */
    val browserPackageNames = arrayOf(
        "com.baidu.searchbox.lite",
        "com.baidu.searchbox",
        "com.baidu.browser.apps"
    )

}
