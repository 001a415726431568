/*
 * A settings preference that shows a swipeable carousel of guide pages, each a Lottie animation or
 * a static image with a line of text, above a page indicator. onBindViewHolder finds the pager and
 * indicator in the bound row, then bindPages loads the pages from DeviceGuidePageProvider,
 * attaches a fresh adapter and restores the last selected page. The page-change callback forwards
 * scroll events to the indicator, records the selected page and asks the adapter to pause the
 * previous animation and play the new one. refreshOnConfigChange reruns the same load, and the
 * view steps of that load only take effect once a row has been bound.
 */
package com.oplus.aiwriter.entrance.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.preference.PreferenceViewHolder
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import annotations.KeepAnnotation
import com.airbnb.lottie.LottieAnimationView
import com.garberex.appcompat.indicator.COUIPageIndicator
import com.garberex.appcompat.preference.COUIPreference
import com.oplus.aiwriter.entrance.R
import com.oplus.aiwriter.entrance.setting.bean.GuidePageInfo
import com.oplus.aiwriter.utils.KitLog
import contracts.GuideCondition
import AppFeatureHub
import entrance.guide.DeviceGuidePageProvider
import java.util.concurrent.CopyOnWriteArrayList

class DirectGuidePreference : COUIPreference {

    companion object {
        private const val TAG = "DirectGuidePreference"
    }

    /**
     * Both views stay null until onBindViewHolder runs, so until then bindPages only reloads data
     * and skips every view step.
     */
    private var pager: ViewPager2? = null
    private var indicator: COUIPageIndicator? = null
    /**
     * The last selected page, starting at 0, is kept across rebinds so each new adapter reopens on
     * the same page.
     */
    private var currentPosition = 0
    /**
     * This list is cleared and refilled on every load, and the adapter copies it into its own
     * list.
     */
    private val banners = CopyOnWriteArrayList<GuidePageInfo>()

    @KeepAnnotation
    private var guideCondition: GuideCondition? = null

    private val bannerData: DeviceGuidePageProvider by lazy {
        DeviceGuidePageProvider()
    }

    /**
     * All three overrides forward to the indicator, and onPageSelected also drives the adapter's
     * animation switch.
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            indicator?.q(state)
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            indicator?.r(position, positionOffset, positionOffsetPixels)
        }

        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            currentPosition = position
            (pager?.adapter as? GuidePageAdapter)?.onPageChanged(position, pager)
            indicator?.s(position)
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        AppFeatureHub.ComponentBinder.bind(this)
        initLayout()
        KitLog.debug(TAG, "constructor view")
    }

    constructor(context: Context) : super(context) {
        AppFeatureHub.ComponentBinder.bind(this)
        initLayout()
        KitLog.debug(TAG, "constructor view")
    }

    private fun initLayout() {
        layoutResource = R.layout.entrance_direct_guide_preference
    }

    private fun bindPages() {
        banners.clear()
        // With no guideCondition set, pages are requested as if the condition were enabled.
        banners.addAll(bannerData.getGuidePages(guideCondition?.isEnabled() ?: true))
        val adapter = GuidePageAdapter()
        // Filled before the pager gets it, so setCurrentItem below finds the pages. An empty load
        // leaves the new adapter with no banners and zero items.
        adapter.setBanners(banners)
        pager?.let { viewPager ->
            viewPager.adapter = adapter
            // Unregistering first keeps a rebind onto the same pager from adding the callback
            // twice, which would forward each event twice.
            viewPager.unregisterOnPageChangeCallback(pageChangeCallback)
            viewPager.registerOnPageChangeCallback(pageChangeCallback)
            // Passing false jumps straight to the page without a smooth scroll.
            viewPager.setCurrentItem(currentPosition, false)
        }
        // A new adapter starts with selectedPosition -1, so this call always runs the animation
        // check; with no pager, nothing is posted.
        adapter.onPageChanged(currentPosition, pager)
        indicator?.let {
            it.setDotsCount(banners.size)
            it.setOnDotClickListener { page -> jumpToPage(page) }
            // This runs on a later main-thread pass and reads currentPosition at that time, not
            // when it was posted.
            it.post { syncIndicatorPosition(it) }
        }
    }

    /**
     * Returns 0 when no row is bound.
     */
    fun getCurrentItem(): Int = pager?.currentItem ?: 0

    fun refreshOnConfigChange() {
        KitLog.debug(TAG, "onConfigurationChanged")
        bindPages()
    }

    private fun jumpToPage(page: Int) {
        pager?.let { p ->
            p.setCurrentItem(page)
        }
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        val view = holder.itemView
        view.isForceDarkAllowed = true
        pager = view.findViewById(R.id.viewpager)
        pager?.let {
            // Keeps up to two pages on each side of the current one laid out, so neighbouring
            // pages can be found by position.
            it.offscreenPageLimit = 2
        }
        indicator = view.findViewById(R.id.indicator)
        bindPages()
    }

    private fun syncIndicatorPosition(indicator: COUIPageIndicator) {
        indicator.setCurrentPosition(currentPosition)
    }

    private class GuidePageAdapter : RecyclerView.Adapter<GuidePageViewHolder>() {
        private var banners: MutableList<GuidePageInfo>? = null
        /**
         * -1 equals RecyclerView.NO_POSITION, which playLottieTransition treats as having no
         * previous page to pause.
         */
        private var selectedPosition: Int = -1
        fun setBanners(banners: List<GuidePageInfo>?) {
            // Null or empty input leaves any earlier list untouched.
            if (banners.isNullOrEmpty()) return
            if (this.banners == null) {
                this.banners = mutableListOf()
            }
            this.banners?.let {
                it.clear()
                it.addAll(banners)
            }
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(
            holder: GuidePageViewHolder,
            position: Int,
        ) {
            // With no list set, nothing is bound.
            val bannerInfo: GuidePageInfo = this.banners?.get(position) ?: return
            try {
                val icon = holder.getIconView()
                icon.setCacheComposition(false)
                if (bannerInfo.icon.isAnimationRes()) {
                    icon.cancelAnimation()
                    icon.setAnimation(bannerInfo.icon.iconRes)
                    // -1 repeats forever, but the animation is only started by
                    // playLottieTransition.
                    icon.setRepeatCount(-1)

                } else {
                    // A recycled holder may still hold a running animation from an animated page,
                    // so that animation is stopped before the image is swapped in.
                    icon.setRepeatCount(0)
                    icon.cancelAnimation()
                    icon.setImageResource(bannerInfo.icon.iconRes)
                }
            } catch (e: Throwable) {
                // A failure here is only logged, and the description is still set below.
                KitLog.error(TAG, "ImageViewHolder onBindViewHolder error: ${e.message}")
            }
            holder.getDescriptionView().text = bannerInfo.describe
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GuidePageViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.entrance_direct_setting_image, parent, false)
            return GuidePageViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            return this.banners?.size ?: 0
        }

        fun onPageChanged(position: Int, viewPager: ViewPager2?) {
            val previousPosition = selectedPosition
            // Reselecting the same page does nothing.
            if (previousPosition == position) return
            selectedPosition = position
            // When the new page is not animated, the previous one is not paused either.
            if (banners?.get(position)?.icon?.isAnimationRes() != true) return
            // Posting lets the pager's list lay out the new page before it is looked up. For
            // example, going from page 0 to 2 pauses page 0 and plays page 2.
            viewPager?.post {
                playLottieTransition(viewPager, previousPosition, position)
            }
        }

        private fun playLottieTransition(viewPager: ViewPager2, fromPosition: Int, toPosition: Int) {
            // The first child is expected to be ViewPager2's internal RecyclerView, and any other
            // child aborts the switch.
            val child = viewPager.getChildAt(0)
            if (child !is RecyclerView) return
            val layoutManager = child.layoutManager
            // 停止从当前页开始到新页开始的动画
            if (fromPosition != RecyclerView.NO_POSITION) {
                layoutManager?.findViewByPosition(fromPosition)
                    ?.findViewById<LottieAnimationView>(R.id.GuideImage)?.pauseAnimation()
            }
            layoutManager?.findViewByPosition(toPosition)
                ?.findViewById<LottieAnimationView>(R.id.GuideImage)?.playAnimation()
        }
    }

    class GuidePageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each view is looked up once per holder, on first use.
         */
        private val guidePageIconIv: LottieAnimationView by lazy { itemView.findViewById(R.id.GuideImage) }
        private val describeTv: TextView by lazy { itemView.findViewById(R.id.GuideDescription) }
        fun getDescriptionView(): TextView {
            return this.describeTv
        }

        fun getIconView(): LottieAnimationView {
            return this.guidePageIconIv
        }
    }
}
