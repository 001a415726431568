package entrance.guide

import com.oplus.aiwriter.entrance.setting.bean.GuidePageInfo

/**
 * Implementations return pages in display order; the flag only picks domestic or export text.
 */
interface GuidePageProvider {
    /**
     * 获取引导页列表
     * @param isDomestic 是否为国内
     * @return 引导页列表
     */
    fun getGuidePages(isDomestic: Boolean): List<GuidePageInfo>
}
