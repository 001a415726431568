/*
 * A stateless facade over the configuration repositories. Each method forwards its arguments to
 * ConfigInfoRepo, CopyStripEmojiRepo or InsertBlacklistRepo with no extra logic, apart from the
 * fixed app-name table. All queries except getAppNames are suspend functions and must run in a
 * coroutine, while getAppNames and initConfig are ordinary calls. The emoji and blacklist checks
 * reuse getAppSwitches by handing their repos a lambda bound to a fixed kit name.
 */
package com.oplus.aiwriter.configmanager

import android.content.Context
import com.oplus.aiwriter.configmanager.bean.KitAppSwitchInfo
import com.oplus.aiwriter.configmanager.bean.KitRuleInfo
import com.oplus.aiwriter.configmanager.config.ConfigInfoRepo
import com.oplus.aiwriter.configmanager.config.copystripemoji.CopyStripEmojiRepo
import com.oplus.aiwriter.configmanager.config.insertblacklist.InsertBlacklistRepo

object KitConfigInfoManager {
    @JvmStatic
    fun getAppNames(): Map<String, String> {
        return mapOf(
            "zh_CN" to "AI 帮写",
            "zh_HK" to "AI 寫手",
            "zh_TW" to "AI 幫寫",
            "en" to "AI Writer",
            "en_US" to "AI Writer",
            "vi_VN" to "Viết bằng AI",
            "pt_BR" to "Escrita com IA",
            "ja_JP" to "AI ライター",
            "de_DE" to "KI-Autor",
            "es_MX" to "Escritor de IA",
            "fil_PH" to "AI Writer",
            "fr_FR" to "Rédacteur IA",
            "id_ID" to "Penulis AI",
            "it_IT" to "Copywriting AI",
            "ms_MY" to "Penulis AI",
            "nl_NL" to "AI-schrijver",
            "ru_RU" to "ИИ-автор",
            "ug_CN" to "AI يېزىقچى",
            "ar_EG" to "الكاتب بالذكاء الاصطناعي",
            "ne_NP" to "AI लेखक",
            "hi_IN" to "AI राइटर",
            "bn_BD" to "এআই রাইটার",
            "th_TH" to "นักเขียน AI",
            "lo_LA" to "\u0e99\u0eb1\u0e81\u200b\u0e82\u0ebd\u0e99 AI",
            "bo_CN" to "AI \u0f62\u0f7c\u0f42\u0f66\u0f0b\u0f60\u0f56\u0fb2\u0f72\u0f0d",
            "my_MM" to "AI \u1005\u102c\u101b\u1031\u1038\u1006\u101b\u102c",
            "ko_KR" to "AI 작가",
            "km_KH" to "\u1798\u17bb\u1781\u1784\u17b6\u179a\u179f\u179a\u179f\u17c1\u179a\u178a\u17c4\u1799\u1794\u17d2\u179a\u17be AI"
        )
    }

    /**
     * The repo's pair is returned unchanged for the given kit name.
     */
    @JvmStatic
    suspend fun getAppSwitches(context: Context, kitName: String): Pair<Boolean, List<KitAppSwitchInfo>> =
        ConfigInfoRepo.getAppSwitches(context, kitName)

    @JvmStatic
    suspend fun getRules(context: Context, kitName: String): List<KitRuleInfo> =
        ConfigInfoRepo.getRules(context, kitName)

    @JvmStatic
    suspend fun getEnabledKitNames(context: Context): List<String> =
        ConfigInfoRepo.getEnabledKitNames(context)

    /**
     * The lambda is a suspend function that fetches switches under the kit name "copyStripEmoji",
     * and it runs only if CopyStripEmojiRepo calls it.
     */
    @JvmStatic
    suspend fun isCopyStripEmojiEnabled(context: Context, pkgName: String, activityName: String): Boolean =
        CopyStripEmojiRepo.isInConfigDataList(context, pkgName, activityName) { getAppSwitches(context, "copyStripEmoji") }

    /**
     * Same pattern as isCopyStripEmojiEnabled, fetching switches under the "insertBlacklist" kit name
     * only when the repo invokes the lambda.
     */
    @JvmStatic
    suspend fun isInsertBlacklisted(context: Context, pkgName: String, activityName: String): Boolean =
        InsertBlacklistRepo.isInsertBlacklist(context, pkgName, activityName) { getAppSwitches(context, "insertBlacklist") }

    @JvmStatic
    suspend fun isKitEnabled(context: Context, kitName: String): Boolean =
        ConfigInfoRepo.isKitEnabled(context, kitName)

    /**
     * initConfig is the only non-suspend repo call here, and its setup work is left entirely to
     * ConfigInfoRepo.
     */
    @JvmStatic
    fun initConfig(context: Context) {
        ConfigInfoRepo.initConfig(context)
    }
}
