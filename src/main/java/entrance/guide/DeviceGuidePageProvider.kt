/*
 * Supplies the two-page onboarding guide for the current device form. Each getGuidePages call
 * reads the platform from the application context, and for foldables the fold state as well. It
 * then creates a new private provider for tablet, folded-foldable or phone layouts and delegates
 * to it. The three nested providers share the same page shape and text choices. They differ only
 * in the raw animation resources used for the icons.
 */
package entrance.guide

import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.common.resources.R
import com.oplus.aiwriter.entrance.R.raw
import com.oplus.aiwriter.entrance.setting.bean.GuidePageInfo
import com.oplus.aiwriter.entrance.setting.bean.Icon
import com.oplus.aiwriter.utils.PhonePlatform
import com.oplus.aiwriter.utils.ScreenUtils
import com.oplus.aiwriter.utils.SystemUtils

open class DeviceGuidePageProvider : GuidePageProvider {

    override fun getGuidePages(isDomestic: Boolean): List<GuidePageInfo> {
        // Selection is redone on every call, so a foldable that is unfolded between calls switches
        // from the fold pages to the phone pages.
        return selectProvider().getGuidePages(isDomestic)
    }

    /**
     * Inside the FOLD branch, when ScreenUtils reports a non-foldable device the phone pages are
     * always used; only a foldable result that is folded gets the fold pages.
     */
    private fun selectProvider(): GuidePageProvider {
        val phonePlatform = SystemUtils.getPhonePlatform(AppContextProvider.appContext)
        // The when has no else branch, so it must cover every PhonePlatform value; a new platform
        // value will not compile until a branch is added here.
        return when (phonePlatform) {
            PhonePlatform.TABLET -> {
                TabletGuidePageProvider()
            }

            PhonePlatform.FOLD -> {
                // Both values are read before branching, so isFolded is queried even on devices
                // where its result is then ignored.
                val isFoldableDevice = ScreenUtils.isFoldableDevice(AppContextProvider.appContext)
                val isFolded = ScreenUtils.isFolded(AppContextProvider.appContext)
                if (!isFoldableDevice) {
                    PhoneGuidePageProvider()
                } else {
                    if (isFolded) {
                        FoldGuidePageProvider()
                    } else {
                        PhoneGuidePageProvider()
                    }
                }
            }

            PhonePlatform.PHONE -> {
                PhoneGuidePageProvider()
            }
        }
    }

    private class PhoneGuidePageProvider : GuidePageProvider {
        override fun getGuidePages(isDomestic: Boolean): List<GuidePageInfo> {
            // Always returns exactly two pages. The first uses setting_guide_1 on every device,
            // and the second picks its text from isDomestic. For example, isDomestic = false gives
            // setting_guide_2_export beneath resource_guide_normal_2.
            val pages = ArrayList<GuidePageInfo>()
            pages.add(
                GuidePageInfo(
                    Icon(raw.resource_guide_normal_1, isAnimationIcon = true),
                    AppContextProvider.appContext.getString(R.string.setting_guide_1)
                )
            )
            val guide2Text = if (isDomestic) {
                AppContextProvider.appContext.getString(R.string.setting_guide_two)
            } else {
                AppContextProvider.appContext.getString(R.string.setting_guide_2_export)
            }
            pages.add(
                GuidePageInfo(
                    Icon(raw.resource_guide_normal_2, isAnimationIcon = true),
                    guide2Text
                )
            )
            return pages
        }
    }

    private class FoldGuidePageProvider : GuidePageProvider {
        /**
         * Same two-page layout as the phone provider, with the fold animations. For example, a
         * folded foldable with isDomestic = true gets resource_guide_fold_2 paired with
         * setting_guide_two.
         */
        override fun getGuidePages(isDomestic: Boolean): List<GuidePageInfo> {
            val pages = ArrayList<GuidePageInfo>()
            pages.add(
                GuidePageInfo(
                    Icon(raw.resource_guide_fold_1, isAnimationIcon = true),
                    AppContextProvider.appContext.getString(R.string.setting_guide_1)
                )
            )
            val guide2Text = if (isDomestic) {
                AppContextProvider.appContext.getString(R.string.setting_guide_two)
            } else {
                AppContextProvider.appContext.getString(R.string.setting_guide_2_export)
            }
            pages.add(
                GuidePageInfo(
                    Icon(raw.resource_guide_fold_2, isAnimationIcon = true),
                    guide2Text
                )
            )
            return pages
        }
    }

    private class TabletGuidePageProvider : GuidePageProvider {
        /**
         * Chosen for PhonePlatform.TABLET regardless of fold state; only the icon resources differ
         * from the other two providers.
         */
        override fun getGuidePages(isDomestic: Boolean): List<GuidePageInfo> {
            val pages = ArrayList<GuidePageInfo>()
            pages.add(
                GuidePageInfo(
                    Icon(raw.resource_guide_tab_1, isAnimationIcon = true),
                    AppContextProvider.appContext.getString(R.string.setting_guide_1)
                )
            )
            val guide2Text = if (isDomestic) {
                AppContextProvider.appContext.getString(R.string.setting_guide_two)
            } else {
                AppContextProvider.appContext.getString(R.string.setting_guide_2_export)
            }
            pages.add(
                GuidePageInfo(
                    Icon(raw.resource_guide_tab_2, isAnimationIcon = true),
                    guide2Text
                )
            )
            return pages
        }
    }
}
