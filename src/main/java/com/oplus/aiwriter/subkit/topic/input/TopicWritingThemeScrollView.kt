/*
 * A two-row, horizontally scrolling strip of topic theme items, where the caller adds each item
 * view to one of two rows and each item is numbered across both rows in the order it was added.
 * That number indexes both the item view and the Theme supplied earlier through setThemeList. For
 * each item, the theme's name and icon are filled in after a coroutine prepares the icon off the
 * main thread. Selection is tracked as a single index whose setter moves the highlighted border
 * between items. Scroll and container-width calculations are posted so that they run after the new
 * views have been laid out.
 */
package com.oplus.aiwriter.subkit.topic.input

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import darkmode.DarkModeUtils
import com.oplus.ai.sdk.multimodal.result.Theme
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.common.base.widgets.GradientBorderRender
import com.oplus.aiwriter.common.resources.R.dimen
import com.oplus.aiwriter.runtimeinterface.controls.GradientBorderLinearLayout
import com.oplus.aiwriter.subkit.topic.R
import com.oplus.aiwriter.subkit.topic.utils.TopicType
import com.oplus.aiwriter.utils.BitmapUtils
import com.oplus.aiwriter.utils.KitLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Scroll container whose only child is contentLayout, a vertical stack holding firstRow above
 * secondRow.
 */
class TopicWritingThemeScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr) {
    companion object {
        private const val TAG = "TopicWritingThemeScrollView"
    }

    /**
     * Vertical holder for the two rows; its layout width is set to the wider row's measured width.
     */
    private val contentLayout: LinearLayout
    private val firstRow: LinearLayout
    private val secondRow: LinearLayout
    private var listener: OnItemSelectedListener? = null

    /**
     * Item views in add order, so an item's index here is its position; themes is read by the same
     * index.
     */
    private val itemViews = mutableListOf<View>()
    private val themes = mutableListOf<Theme>()
    /**
     * Index of the highlighted item, or -1 when nothing is selected.
     */
    private var selectedIndex = -1
    private var renderJob: Job? = null
    /**
     * Read only once in init and used by every later icon load to choose the dark or light icon
     * data.
     */
    private var isNightMode: Boolean = false

    /**
     * Called from an item click after the border has already moved to the clicked item.
     */
    interface OnItemSelectedListener {
        fun onItemSelected(position: Int, view: View, theme: Theme)
    }

    init {
        isHorizontalScrollBarEnabled = false

        // 创建内容布局
        contentLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.START or Gravity.END
            }
        }

        // 创建第一行
        firstRow = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.START or Gravity.END
            }
        }

        // 创建第二行
        secondRow = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.START or Gravity.END
            }
        }

        // 添加行到内容布局
        contentLayout.addView(firstRow)
        contentLayout.addView(secondRow)

        // 添加内容布局到ScrollView
        addView(contentLayout)
        // The night-mode flag is only assigned here, so items added later still use the mode read
        // at construction.
        isNightMode = DarkModeUtils.isDarkMode(context.applicationContext)
        KitLog.debug(TAG,"init setupItemView isNightMode = $isNightMode")
    }

    /**
     * The selection is set first so the border is updated before the listener runs. themes must
     * hold an entry for position, otherwise the index lookup throws.
     */
    private fun onItemClick(position: Int, itemView: View, clickedView: View) {
        // 先更新选中状态
        selectedPosition = position

        listener?.onItemSelected(position, itemView, themes[position])
    }

    private fun smoothScrollToView(targetView: View) {
        // 等待视图完成布局后再计算位置
        post {
            doSmoothScroll(targetView)
        }
    }

    /**
     * Runs from a posted block so that left, right and width reflect the finished layout.
     * maxScrollX is negative when the content is narrower than this view, and then there is
     * nothing to scroll.
     */
    private fun doSmoothScroll(targetView: View) {
        val targetLeft = targetView.left
        val targetRight = targetView.right
        val scrollViewWidth = width
        val currentScrollX = scrollX
        val maxScrollX = computeHorizontalScrollRange() - scrollViewWidth
        if (maxScrollX < 0) {
            KitLog.debug(TAG,"maxScrollX = $maxScrollX, is invalid")
            return
        }

        val isRtl =
            layoutDirection == LAYOUT_DIRECTION_RTL

        // In RTL the check only needs the item to overlap the visible span, so a partly visible
        // item returns here without scrolling.
        if (isViewFullyVisible(targetView, isRtl)) {
            return
        }
        val scrollToX = if (isRtl) {
            when {
                // 目标右侧超出可见区域
                targetRight > currentScrollX + scrollViewWidth -> {
                    targetRight - (currentScrollX + scrollViewWidth)
                }
                // 目标左侧不可见
                targetLeft < currentScrollX -> {
                    targetLeft - currentScrollX
                }
                else -> 0 // 目标已可见
            }
        } else {
            // Example: with width 360, scrollX 0 and an item spanning 300 to 420, the right edge
            // is 60px past the view, so the offset is 60.
            val offset = when {
                // 目标左侧不可见
                targetLeft < currentScrollX -> {
                    targetLeft - currentScrollX
                }
                // 目标右侧超出可见区域
                targetRight > currentScrollX + scrollViewWidth -> {
                    targetRight - (currentScrollX + scrollViewWidth)
                }
                // 目标已可见
                else -> 0
            }

             if (maxScrollX < 0) {
                 KitLog.debug(TAG,"maxScrollX = $maxScrollX, is invalid")
                 return
             }
            offset
        }
        KitLog.debug(TAG,"scrollToX=$scrollToX maxScrollX=$maxScrollX")

        // Clamping keeps the target inside 0..maxScrollX, which is already known to be
        // non-negative.
        val finalScrollX = (currentScrollX + scrollToX).coerceIn(0, maxScrollX)
        KitLog.debug(TAG,"finalScrollX=$finalScrollX")


        smoothScrollTo(finalScrollX, 0)
    }

    /**
     * Uses the same styles that setupItemView applies at creation: a full-colour border 1.3dp wide
     * when selected and a grey border 0.5dp wide otherwise.
     */
    private fun updateItemBorder(view: View, isSelected: Boolean) {
        val root = view.findViewById<GradientBorderLinearLayout>(R.id.item_root)
        if (isSelected) {
            root.setBorderColor(GradientBorderRender.BorderColor.COLOR_FULL)
            root.setBorderWidth(resources.getDimensionPixelSize(dimen.dp_1_3).toFloat())
        } else {
            root.setBorderColor(GradientBorderRender.BorderColor.GREY)
            root.setBorderWidth(resources.getDimensionPixelSize(dimen.dp_0_5).toFloat())
        }
        root.setBorderVisible(true)
        root.isSelected = isSelected
    }

    /**
     * Posted because child widths are still 0 before layout, and measuring then would give a row
     * width of just the padding.
     */
    private fun updateContainerWidth() {
        post {
            measureContainerWidth()
        }
    }

    private fun measureContainerWidth() {
        val firstRowWidth = measureRowWidth(firstRow)
        val secondRowWidth = measureRowWidth(secondRow)
        val maxRowWidth = maxOf(firstRowWidth, secondRowWidth)
        val lp = contentLayout.layoutParams
        // The new width is picked up the next time contentLayout is measured.
        lp.width = maxRowWidth
    }

    /**
     * Adds each child's laid-out width and its horizontal margins, then this scroll view's
     * padding. Example: two 100px children with 8px margins on each side give 232 plus padding.
     */
    private fun measureRowWidth(row: LinearLayout): Int {
        var rowWidth = 0
        for (j in 0 until row.childCount) {
            val child = row.getChildAt(j)
            val childParams = child.layoutParams as? ViewGroup.MarginLayoutParams
            val margin = childParams?.let { it.leftMargin + it.rightMargin } ?: 0
            rowWidth += child.width + margin
        }
        rowWidth += paddingLeft + paddingRight
        return rowWidth
    }

    /**
     * The result is truncated toward zero, so 16dp at density 2.75 gives 44px.
     */
    private fun dpToPx(dp: Int): Int {
        return (dp * resources.displayMetrics.density).toInt()
    }

    /**
     * Returns -1 for any other code, and the caller then leaves the icon as it is.
     */
    private fun getThemeIconResource(themeId: Int): Int {
        return when (themeId) {
            TopicType.TOPIC_TYPE_100.value -> R.drawable.topic_writting_type_icon_default1
            TopicType.TOPIC_TYPE_101.value -> R.drawable.topic_writting_type_icon_default2
            TopicType.TOPIC_TYPE_102.value -> R.drawable.topic_writting_type_icon_default3
            TopicType.TOPIC_TYPE_103.value -> R.drawable.topic_writting_type_icon_default4
            else -> -1
        }
    }

    private fun scrollToViewImmediate(targetView: View) {
        post {
            doScrollImmediate(targetView)
        }
    }

    /**
     * Unlike the smooth path, this ignores layout direction and keeps 16dp of space beside the
     * item. Example: width 360, scrollX 0, an item spanning 300 to 420 and density 3 give 420 -
     * 360 + 48 = 108.
     */
    private fun doScrollImmediate(targetView: View) {
        val targetLeft = targetView.left
        val targetRight = targetView.right
        val scrollViewWidth = width

        // 计算目标视图在ScrollView中的可见性
        if (targetLeft >= scrollX && targetRight <= scrollX + scrollViewWidth) {
            // 视图完全可见，无需滚动
            return
        }

        // 计算需要滚动到的位置，确保左右各保留16dp边距
        val scrollToX = if (targetLeft < scrollX) {
            // 目标在左侧，滚动到目标左侧位置，左侧预留16dp
            targetLeft - dpToPx(16)
        } else {
            // 目标在右侧，滚动到目标完全可见，右侧预留16dp
            targetRight - scrollViewWidth + dpToPx(16)
        }

        // Only the lower end is clamped here, while HorizontalScrollView.scrollTo clamps the upper
        // end to the child's range.
        scrollTo(scrollToX.coerceAtLeast(0), 0) // 防止负数滚动
    }

    private fun isViewFullyVisible(targetView: View, isRtl: Boolean): Boolean {
        val targetLeft = targetView.left
        val targetRight = targetView.right
        val scrollViewWidth = width
        val currentScrollX = scrollX

        // 不同布局方向下，判断视图是否已完全可见
        val visible = if (isRtl) {
            targetRight >= currentScrollX && targetLeft <= currentScrollX + scrollViewWidth
        } else {
            targetLeft >= currentScrollX && targetRight <= currentScrollX + scrollViewWidth
        }

        if (visible) {
            KitLog.debug(TAG,"Target view is already fully visible")
            return true
        }
        return false
    }

    /**
     * The position is checked only when the posted block runs, so items added in the meantime
     * count. The scroll itself is posted once more inside.
     */
    fun scrollToItem(position: Int, smooth: Boolean = true) {
        post {
            doScrollToItem(position, smooth)
        }
    }

    private fun doScrollToItem(position: Int, smooth: Boolean) {
        if (position < 0 || position >= itemViews.size) return
        val targetView = itemViews[position]
        KitLog.debug(TAG,"scrollToItem position=$position")
        scrollToView(targetView, smooth)
    }

    /**
     * The border changes right away while the scroll waits for the posted block, and the listener
     * is not called.
     */
    fun scrollToItemAndSelect(position: Int, smooth: Boolean = true) {
        // 先滚动到指定位置
        scrollToItem(position, smooth)
        selectedPosition = position
    }

    private fun scrollToView(targetView: View, smooth: Boolean) {
        if (smooth) {
            smoothScrollToView(targetView)
        } else {
            scrollToViewImmediate(targetView)
        }
    }

    /**
     * The click handler keeps the position given here, which is fixed when the item is added.
     */
    private fun setupItemView(itemView: View, position: Int) {
        itemView.isClickable = true
        val clickContainer = itemView.findViewById<View>(R.id.item_container)
        val iconView = itemView.findViewById<ImageView>(R.id.topic_icon)
        val titleView = itemView.findViewById<TextView>(R.id.topic_title)

        val root = itemView.findViewById<GradientBorderLinearLayout>(R.id.item_root)
        root.setBorderVisible(true)
        root.setBorderColor(GradientBorderRender.BorderColor.GREY)
        root.setBorderWidth(resources.getDimensionPixelSize(dimen.dp_0_5).toFloat())
        clickContainer.setOnClickListener { view ->
            onItemClick(position, itemView, view)
        }
        // Each launch overwrites renderJob, so clear() cancels only the job for the most recently
        // added item. Jobs started for earlier items keep running. themes[position] is read before
        // the job is launched, so setThemeList must be called before items are added, or the index
        // can be out of range.
        val theme = themes[position]
        renderJob = AppContextProvider.ioScope.launch {
            // The literal "default" selects a bundled drawable chosen by themeCode instead of
            // decoding any icon data.
            val isDefault = theme.themeIcon == "default"
            val iconData = if (isNightMode) {
                theme.themeIconDark
            } else {
                theme.themeIconLight
            }
            KitLog.debug(TAG, "isDefault=$isDefault isNightMode=${isNightMode} iconData is null = ${iconData.isNullOrEmpty()}")
            val defaultIconResource = if (isDefault) {
                getThemeIconResource(theme.themeCode)
            } else -1
            // The Base64 icon is decoded on the IO coroutine, and it is skipped for default themes
            // or when there is no data for the current mode.
            val iconBitmap = if (isDefault || iconData == null) null else {
                BitmapUtils.base64ToBitmap(iconData)
            }
            // View fields are touched only on the main dispatcher. A default theme with an
            // unmapped code keeps whatever icon the layout already had.
            withContext(Dispatchers.Main) {
                titleView.text = theme.themeName
                if (isDefault && defaultIconResource != -1) {
                    iconView.setImageResource(defaultIconResource)
                } else if (iconBitmap != null) {
                    iconView.visibility = View.VISIBLE
                    iconView.setImageBitmap(iconBitmap)
                }
            }
        }
    }

    /**
     * 触发当前选中的theme改变
     */
    fun selectTheme(themeCode: Int?) {
        if (themeCode == null) return
        val selectedTheme = themes.find {
            it.themeCode == themeCode
        } ?: return
        // This goes through the selectedPosition setter, which clears the previous border and
        // checks bounds, and it does not notify the listener.
        selectedPosition = themes.indexOf(selectedTheme)
    }

    /**
     * The setter clears the old border and draws the new one, but it stores any value it is given.
     * Setting 5 with three items stores 5 and highlights nothing.
     */
    var selectedPosition: Int
        get() = selectedIndex
        set(value) {
            if (selectedIndex != -1 && selectedIndex < itemViews.size) {
                updateItemBorder(itemViews[selectedIndex], false)
            }

            selectedIndex = value

            if (value != -1 && value < itemViews.size) {
                updateItemBorder(itemViews[value], true)
            }
        }

    /**
     * The position parameter is not read. The index is itemViews.size before the add, so after
     * three items in the first row, the second row's first item is position 3.
     */
    fun addToFirstRow(view: View, position: Int = -1) {
        setupItemView(view, itemViews.size)
        firstRow.addView(view)
        itemViews.add(view)

        updateContainerWidth()
    }

    /**
     * Shares the numbering with addToFirstRow, so positions interleave in the order of the calls.
     */
    fun addToSecondRow(view: View, position: Int = -1) {
        setupItemView(view, itemViews.size)
        secondRow.addView(view)
        itemViews.add(view)
        updateContainerWidth()
    }

    /**
     * Also drops the listener, so it must be set again after refilling. selectedIndex is reset
     * directly because the bordered views are already gone.
     */
    fun clear() {
        firstRow.removeAllViews()
        secondRow.removeAllViews()
        listener = null
        itemViews.clear()
        themes.clear()

        renderJob?.cancel()
        renderJob = null
        selectedIndex = -1
    }

    /**
     * The index refers to itemViews, not to this scroll view's own children, and the view is
     * removed from whichever row holds it.
     */
    override fun removeViewAt(index: Int) {
        if (index < 0 || index >= itemViews.size) return

        val viewToRemove = itemViews[index]

        // 检查第一行
        val firstRowIndex = firstRow.indexOfChild(viewToRemove)
        if (firstRowIndex != -1) {
            firstRow.removeView(viewToRemove)
        } else {
            // 检查第二行
            val secondRowIndex = secondRow.indexOfChild(viewToRemove)
            if (secondRowIndex != -1) {
                secondRow.removeView(viewToRemove)
            }
        }

        // 从 itemViews 列表中移除
        itemViews.removeAt(index)

        // 调整选中状态的索引
        when {
            // Example: with item 4 selected, removing item 1 moves the selection to 3, and
            // removing item 4 clears it.
            selectedIndex == index -> selectedIndex = -1 // 删除的是当前选中项，取消选中
            selectedIndex > index -> selectedIndex-- // 删除的项在选中项之前，选中索引减1
            // 删除的项在选中项之后，不影响选中索引
        }
    }

    fun setOnItemSelectedListener(listener: OnItemSelectedListener) {
        this.listener = listener
    }

    /**
     * The themes are copied into this view's list, and their order defines which theme each later
     * added item position shows.
     */
    fun setThemeList(themes: List<Theme>) {
        this.themes.clear()
        this.themes.addAll(themes)
    }
}
