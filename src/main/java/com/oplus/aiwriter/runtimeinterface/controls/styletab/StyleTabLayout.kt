/*
 * A TabLayout that reads autoAdaptive and tabMinWidth from its style attributes. It can also fade
 * tabs cut off at its edges. For each tab, setupTabEdgeHidden compares the tab's on-screen
 * rectangle with the layout's own. A tab clipped near the left edge gets a forward gradient, one
 * near the right edge gets a reverse gradient, and all other tabs have their gradient cleared.
 */
package com.oplus.aiwriter.runtimeinterface.controls.styletab

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import com.google.android.material.tabs.TabLayout
import com.oplus.aiwriter.runtimeinterface.R
import com.oplus.aiwriter.utils.KitLog
import kotlin.math.max
import kotlin.math.min

@SuppressLint("CustomViewStyleable")
class StyleTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TabLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "StyleTabLayout"
    }

    interface OnTabSelectedListener {

    }

    /**
     * Read from the `autoAdaptive` style attribute.
     */
    var autoAdaptive = false

    /**
     * Read from the `tabMinWidth` style attribute.
     */
    private var tabMinWidth = 0

    init {
        val attribute = context.obtainStyledAttributes(attrs, R.styleable.DallaTorTabLayout)
        // If reading either attribute fails, the defaults stay in place and the recycle below
        // still runs.
        runCatching {
            autoAdaptive = attribute.getBoolean(R.styleable.DallaTorTabLayout_autoAdaptive, false)
            // The dimension is truncated to whole pixels.
            tabMinWidth = attribute.getDimension(
                R.styleable.DallaTorTabLayout_tabMinWidth, 0.0f
            ).toInt()
            KitLog.debug(TAG, "autoAdaptive = $autoAdaptive, tabMinWidth: $tabMinWidth")
        }
        attribute.recycle()
    }

    private fun setupTabEdgeHidden(context: Context?) {
        val tabLayoutRect = Rect()
        getGlobalVisibleRect(tabLayoutRect)

        for (i in 0 until tabCount) {
            val tab = getTabAt(i)
            // Every tab must exist and carry a GradientTextView as its custom view, or this cast
            // throws.
            val tabView = tab?.customView as GradientTextView
            val tabRect = Rect()
            tabView.getGlobalVisibleRect(tabRect)

            // This is a 16dp band in pixels, or 0 when no context is given.
            val overlapThreshold = context?.resources?.getDimensionPixelSize(
                com.oplus.aiwriter.common.resources.R.dimen.dp_16
            ) ?: 0

            // A tab counts as left-clipped when its visible left equals the layout's left, or when
            // it straddles the line one threshold inside that edge.
            val isTabLeftPartiallyVisible =
                tabRect.left == tabLayoutRect.left || (tabRect.left <= tabLayoutRect.left + overlapThreshold
                        && tabRect.right >= tabLayoutRect.left + overlapThreshold)
            val isTabRightPartiallyVisible =
                tabRect.right == tabLayoutRect.right || (tabRect.right >= tabLayoutRect.right - overlapThreshold
                        && tabRect.left <= tabLayoutRect.right - overlapThreshold)
            if (isTabLeftPartiallyVisible) {
                // For example, take a tab 200 wide that shows 150 px from layout left 0, with
                // threshold 48. The hidden part is 50, so the stops become 50/200 = 0.25 and (50 +
                // 48)/200 = 0.49.
                val hiddenLeftLen = tabView.width - tabRect.width()
                tabView.applyForwardGradient(
                    hiddenLeftLen.toFloat() / tabView.width,
                    (hiddenLeftLen + (min(
                        tabRect.right, tabLayoutRect.left + overlapThreshold
                    ) - tabRect.left)).toFloat() / tabView.width
                )
            }
            // If both edges match, the reverse gradient is applied second and turns the forward
            // one off.
            if (isTabRightPartiallyVisible) {
                // For example, take layout right 1000, threshold 48 and a tab 200 wide starting at
                // 900. The stops become max(0, 52)/200 = 0.26 and min(200, 100)/200 = 0.5.
                tabView.applyReverseGradient(
                    (max(
                        0, tabLayoutRect.right - overlapThreshold - tabRect.left
                    )).toFloat() / tabView.width,
                    (min(
                        tabView.width, tabLayoutRect.right - tabRect.left
                    )).toFloat() / tabView.width
                )
            }

            // Only tabs clear of both edge bands lose any gradient they had.
            if (!isTabRightPartiallyVisible && !isTabLeftPartiallyVisible) {
                tabView.clearGradient()
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    fun setOnTabSelectedListener(listener: OnTabSelectedListener) {

    }

}
