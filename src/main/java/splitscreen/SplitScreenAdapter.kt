/*
 * Sets the width split between the first two children of a ConstraintLayout for listed app
 * components. adjustForComponent finds the APP_ITEMS rows for the component and narrows them by
 * the current screen state. It then passes the first row's ratio pair to applySplitRatio, which
 * writes each value as matchConstraintPercentWidth and requests a layout. A null input, an unknown
 * component or an unmatched state leaves the layout untouched.
 */
package splitscreen

import android.content.ComponentName
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.get
import com.oplus.aiwriter.runtimeinterface.splitscreen.ScreenState
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.ScreenUtils

/**
 * 根据应用的分屏状态调整主分屏布局的 width 比例。
 * 目前只支持了 [ConstraintLayout] 布局下，使用 matchConstraintPercentWidth 属性调整 width 比例。
 */
object SplitScreenAdapter {
    private const val TAG: String = "SplitScreenAdapter"

    fun adjustForComponent(componentName: ComponentName?, layout: ConstraintLayout?) {
        if (componentName == null || layout == null) {
            return
        }
        val adapterItems = APP_ITEMS
            .filter { it.componentName == componentName }
        if (adapterItems.isEmpty()) {
            KitLog.debug(TAG, "no need fix for $componentName")
            return
        }

        val context = layout.context.applicationContext
        // Folded is checked before tablet, and a folded device selects the UN_FOLD rows. Devices
        // that are neither give null, which the next check treats as no match.
        val splitState = when {
            ScreenUtils.isFolded(context) -> {
                adapterItems.filter { it.screenState == ScreenState.UN_FOLD }
            }

            ScreenUtils.isTabletDevice(context) -> {
                if (ScreenUtils.isLandscape(context)) {
                    adapterItems.filter { it.screenState == ScreenState.TABLE_LANDSCAPE }
                } else {
                    adapterItems.filter { it.screenState == ScreenState.TABLE_PORTRAIT }
                }
            }

            else -> {
                null
            }
        }
        if (splitState.isNullOrEmpty()) {
            KitLog.warn(TAG, "no adapter item find!")
            return
        }
        // Only the first match is used. For example, the listed component on a landscape tablet
        // gives 0.315 to the first child and 0.685 to the second.
        applySplitRatio(layout, splitState[0].splitRatio)
    }

    private fun applySplitRatio(layout: ConstraintLayout, splitRatio: Pair<Float, Float>) {
        // With fewer than two children there is nothing to split. Children after the second are
        // never changed.
        if (layout.childCount < 2) {
            KitLog.warn(TAG, "layout child count error!")
            return
        }
        KitLog.debug(TAG, "fix layout by $splitRatio")
        val firstChild = layout[0]
        val layoutParams = firstChild.layoutParams
        setPercentWidth(layoutParams, splitRatio.first)

        val secondChild = layout[1]
        val lp = secondChild.layoutParams
        setPercentWidth(lp, splitRatio.second)

        layout.requestLayout()
    }

    /**
     * Params of any other type are left as they are, so that child keeps its current width.
     */
    private fun setPercentWidth(lp: ViewGroup.LayoutParams, ratio: Float) {
        if (lp is ConstraintLayout.LayoutParams) {
            lp.matchConstraintPercentWidth = ratio
        } else {
            KitLog.warn(TAG, "layoutParams is not ConstraintLayout.LayoutParams, $lp")
        }
    }

    /**
     * Rows match on both package and class name. The listed component has one row for each screen
     * state.
     */
    private val APP_ITEMS: List<AdapterItem> = listOf(
        AdapterItem(
            ComponentName("com.coloros.note", "com.nearme.note.main.MainActivity"),
            ScreenState.UN_FOLD,
            0.4f to 0.6f
        ),
        AdapterItem(
            ComponentName("com.coloros.note", "com.nearme.note.main.MainActivity"),
            ScreenState.TABLE_PORTRAIT,
            0.4f to 0.6f
        ),
        AdapterItem(
            ComponentName("com.coloros.note", "com.nearme.note.main.MainActivity"),
            ScreenState.TABLE_LANDSCAPE,
            0.315f to 0.685f
        ),
    )
}
