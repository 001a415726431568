package com.oplus.aiwriter.flavors.domestic

import android.content.Context
import com.oplus.aiwriter.R
import com.oplus.aiwriter.common.base.bean.AppPlatformItem
import com.oplus.aiwriter.utils.FileUtils
import contracts.PlatformAppSource

/**
 * Domestic platforms for copywriting (keys of WriteStyle.PlatformStyle), and the local
 * white lists the entrance and the system service read when no remote config is at hand.
 */
class DomesticPlatformAppSource : PlatformAppSource {

    override fun isGlobal(): Boolean = false

    override fun isDomestic(): Boolean = true

    /**
     * DEFAULT_APPS goes through the shared region filter along with this source and [ext]. The
     * result may be null.
     */
    override fun getPlatformApps(ext: String?): List<AppPlatformItem>? =
        PlatformAppSource.PlatformAppFilter.filterByRegion(this, ext, DEFAULT_APPS)

    override fun getSortOrder(): Int = 1

    /**
     * Title and subtitle carry white-list JSON from assets here, not display text. A null read
     * gives an empty string.
     */
    override fun getTitleFor(context: Context): String =
        FileUtils.readJsonFromAssets(context, "calrato_white_list.json").orEmpty()

    override fun getSubtitleFor(context: Context): String =
        FileUtils.readJsonFromAssets(context, "dallator_white_list.json").orEmpty()

    companion object {
        // Each entry holds a key, title, icon and subtitle. Two entries may share an icon colour.
        private val DEFAULT_APPS = listOf(
            AppPlatformItem("app_redbook", R.string.kitsa_platform_redbook, R.drawable.select_app_platform_red, R.string.kitsa_platform_redbook_sub),
            AppPlatformItem("app_wechat", R.string.kitsa_platform_wechat, R.drawable.select_app_platform_green, R.string.kitsa_platform_wechat_sub),
            AppPlatformItem("app_short_video", R.string.kitsa_platform_short_video, R.drawable.select_app_platform_blue, R.string.kitsa_platform_short_video_sub),
            AppPlatformItem("app_social_media", R.string.kitsa_platform_social_media, R.drawable.select_app_platform_blue, R.string.kitsa_platform_social_media_sub),
            AppPlatformItem("app_reviews", R.string.kitsa_platform_reviews, R.drawable.select_app_platform_yellow, R.string.kitsa_platform_reviews_sub),
            AppPlatformItem("app_comments", R.string.kitsa_platform_comments, R.drawable.select_app_platform_yellow, R.string.kitsa_platform_comments_sub),
        )
    }
}
