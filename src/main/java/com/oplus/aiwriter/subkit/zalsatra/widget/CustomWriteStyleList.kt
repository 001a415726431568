/*
 * Shows a horizontally scrolling row of write-style chips and reports the key of a tapped,
 * unselected style to a registered ExportCallback. refresh rebuilds the row: it clears the chips
 * and the cached styleItems, reloads items from ZalsaTraSettingManager, inflates one chip per item
 * with margins that depend on its position, then scrolls the checked chip into view. That scroll
 * runs only while the view is shown and attached, and the visibility callbacks retry it, so a row
 * built while hidden still ends up on the selected chip.
 */
package com.oplus.aiwriter.subkit.zalsatra.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import com.garberex.appcompat.scrollview.COUIHorizontalScrollView
import com.garberex.appcompat.textview.COUITextView
import com.garberex.component.responsiveui.window.WindowWidthSizeClass
import com.oplus.aiwriter.common.resources.R as CommonR
import com.oplus.aiwriter.runtimeinterface.R as RuntimeR
import com.oplus.aiwriter.runtimeinterface.controls.KitGradientBorderTextView
import com.oplus.aiwriter.subkit.zalsatra.R
import com.oplus.aiwriter.subkit.zalsatra.manager.ZalsaTraSettingManager
import com.oplus.aiwriter.utils.ClickThrottle
import com.oplus.aiwriter.utils.CommonUtils
import com.oplus.aiwriter.utils.KitLog
import com.support.appcompat.R as SupportR
import app.talrefen.callback.ExportCallback
import ui.style.WriteStyleBean
import kotlin.math.abs
import kotlin.ranges.coerceAtLeast

/**
 * Custom write style list.
 *
 */
class CustomWriteStyleList @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Chips are added in the same order as styleItems, so a child index here equals an item index
     * there.
     */
    private var contentLayout: LinearLayout? = null
    private var scrollView: COUIHorizontalScrollView? = null
    /**
     * Snapshot of the last loaded items. It must be filled before the chips are created, because
     * the last-item margin check reads its size.
     */
    private val styleItems = ArrayList<WriteStyleBean>()
    private var styleListener: ExportCallback? = null
    /**
     * Margin before the first chip; lastItemMargin goes after the last chip, and itemMargin is the
     * gap before every other chip. All three are pixel sizes read once in init.
     */
    private val firstItemMargin: Int
    private val lastItemMargin: Int
    private val itemMargin: Int

    init {
        firstItemMargin = context.resources.getDimensionPixelSize(CommonR.dimen.dp_28)
        lastItemMargin = context.resources.getDimensionPixelSize(CommonR.dimen.dp_12)
        itemMargin = context.resources.getDimensionPixelSize(CommonR.dimen.dp_8)
        // Attaches the inflated layout to this view, so the findViewById calls below can find the
        // two containers.
        LayoutInflater.from(context).inflate(R.layout.text_polish_custom_write_style_list, this, true)
        contentLayout = findViewById(R.id.ll_style_content)
        scrollView = findViewById(R.id.scroll_container)
    }

    fun setItemSelectListener(listener: ExportCallback) {
        styleListener = listener
    }

    /**
     * Builds one chip. Its background and border follow data.checked, and a tap goes to
     * onStyleClicked.
     */
    private fun createStyleView(index: Int, data: WriteStyleBean): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_polish_style, null, false)
        val tvName = view.findViewById<KitGradientBorderTextView>(R.id.tv_style_name)
        tvName.setTextColor(tvName.context.getColor(SupportR.color.coui_color_label_primary))
        val backgroundResId = if (data.checked) {
            RuntimeR.drawable.aiwriter_background_write_style_selected
        } else {
            RuntimeR.drawable.aiwriter_background_write_style_normal
        }
        tvName.background = AppCompatResources.getDrawable(
            tvName.context, backgroundResId
        )
        tvName.setShowBorder(data.checked)
        tvName.text = tvName.context.getString(data.nameId)
        setMaxWidthBasedOnTextAndWindowSize(tvName)
        tvName.setOnClickListener { onStyleClicked(data) }

        // Inflating without a parent gives the view no layout params, so this normally creates new
        // params with wrap-content width and match-parent height.
        val params = (view.layoutParams as? FrameLayout.LayoutParams) ?: FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        // Index 0 is matched first, so a single-item list gets only the first-item margin and no
        // end margin. For example, three items in LTR get left margins of firstItemMargin,
        // itemMargin and itemMargin, and the third item also gets lastItemMargin on its right.
        when (index) {
            // In RTL the same margins are placed on the mirrored side.
            0 -> if (CommonUtils.isRtlLayout()) {
                params.rightMargin = firstItemMargin
            } else {
                params.leftMargin = firstItemMargin
            }

            styleItems.size - 1 -> if (CommonUtils.isRtlLayout()) {
                params.rightMargin = itemMargin
                params.leftMargin = lastItemMargin
            } else {
                params.leftMargin = itemMargin
                params.rightMargin = lastItemMargin
            }

            else -> if (CommonUtils.isRtlLayout()) {
                params.rightMargin = itemMargin
            } else {
                params.leftMargin = itemMargin
            }
        }
        view.layoutParams = params


        return view
    }

    /**
     * Picks a size from the window width class: Medium, Expanded, or any other class. That size is
     * set as the chip's minimum width, so a chip with a short name still takes up that much space.
     */
    private fun setMaxWidthBasedOnTextAndWindowSize(tvName: COUITextView) {
        val context = tvName.context
        // The class comes from the display's full pixel width, not from this view's width.
        val widthSizeClass = WindowWidthSizeClass.fromWidth(context, context.resources.displayMetrics.widthPixels)

        val maxWidth = when (widthSizeClass) {
            WindowWidthSizeClass.Medium -> context.resources.getDimensionPixelSize(CommonR.dimen.dp_75)
            WindowWidthSizeClass.Expanded -> context.resources.getDimensionPixelSize(CommonR.dimen.dp_82)
            else -> {
                context.resources.getDimensionPixelSize(CommonR.dimen.dp_56)
            }
        }

        tvName.minWidth = maxWidth
    }

    /**
     * Drops rapid repeat taps and taps on the style that is already checked. Otherwise only the
     * key is passed on; this method does not restyle any chip, so the visible selection changes
     * only when refresh rebuilds the row.
     */
    private fun onStyleClicked(data: WriteStyleBean) {
        if (ClickThrottle.isFastClick()) {
            return
        }
        if (data.checked) {
            KitLog.i(TAG, "style is checked, skip.., style: ${data.key}")
            return
        }
        styleListener?.onResult(data.key)
    }

    fun getScrollView(): COUIHorizontalScrollView? {
        return scrollView
    }

    fun refresh() {
        initWriteList()
    }

    private fun initWriteList() {
        KitLog.debug(TAG, "initWriteList..")
        // Resetting the scroll before rebuilding stops an offset from the old row from carrying
        // over to the new one.
        contentLayout?.removeAllViews()
        scrollView?.scrollX = 0
        styleItems.clear()
        val items = ZalsaTraSettingManager.getWriteStyleItems()
        styleItems.addAll(items)
        items.forEachIndexed { index, item ->
            val styleView = createStyleView(index, item)
            contentLayout?.addView(styleView)
        }
        scrollIfShown()
    }

    /**
     * If no item is checked, indexOfFirst returns -1 and getChildAt returns null, so nothing
     * scrolls. Posting the scroll lets it run after layout, once the chip's left and right edges
     * are known.
     */
    private fun scrollSelectedItemToVisible() {

        if (styleItems.size <= 0) {
            return
        }
        val position = styleItems.indexOfFirst { it.checked }
        val selectedView = contentLayout?.getChildAt(position) ?: return
        KitLog.debug(TAG, "scrollSelectedItemToVisible: position = $position")
        contentLayout?.post {
            scrollToView(selectedView)
        }
    }

    /**
     * Scrolls only as far as needed. A chip that lies left of the viewport is aligned to the left
     * edge, minus this view's start margin and clamped at 0. A chip past the right edge has its
     * right side plus its right margin aligned to the viewport's right edge. Example: viewport
     * width 300, chip right 420, margin 12 and scrollX 0 give a scroll to 420 - 300 + 12 = 132.
     */
    private fun scrollToView(selectedView: View) {
        val parentWidth = scrollView?.width ?: 0
        val selectedViewLeft = selectedView.left
        val selectedViewRight = selectedView.right
        var margin = 0
        if (selectedView.layoutParams is ViewGroup.MarginLayoutParams) {
            margin = (selectedView.layoutParams as ViewGroup.MarginLayoutParams).rightMargin
        }
        val currentScrollX = scrollView?.scrollX ?: 0
        if (selectedViewLeft < currentScrollX) {
            scrollView?.apply {
                val scrollTo = selectedViewLeft - abs(
                    this@CustomWriteStyleList.layoutParams.let {
                        if (it is ViewGroup.MarginLayoutParams) it.getMarginStart() else 0
                    }
                )
                scrollTo(scrollTo.coerceAtLeast(0), 0)
            }
        } else if (selectedViewRight > currentScrollX + parentWidth) {
            scrollView?.scrollTo(selectedViewRight - parentWidth + margin, 0)
        }
    }

    private fun scrollIfShown() {
        // Both checks are needed: a view can be attached but hidden, or visible but not yet
        // attached.
        if (isShown && isAttachedToWindow) {
            scrollSelectedItemToVisible()
        }
    }

    /**
     * Retries the scroll when the view becomes visible again, since a refresh done while it was
     * hidden skipped it.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == View.VISIBLE) {
            scrollIfShown()
        }
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (visibility == View.VISIBLE) {
            scrollIfShown()
        }
    }

    companion object {
        private const val TAG = "CustomWriteStyleList"
    }
}
