/*
 * Measures and positions children into two columns of equal width. onMeasure measures each visible
 * child against the column width with unbounded height and sums heights per column to size the
 * view. onLayout repeats the same walk over the measured heights, so both passes must keep the
 * same column choice rule for the measured height to match the placement. Spacing comes from XML
 * attributes only through the attribute constructor; the single-argument constructor leaves both
 * spacings at zero.
 */
package com.oplus.aiwriter.runtimeinterface.controls

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.oplus.aiwriter.runtimeinterface.R
import com.oplus.aiwriter.utils.KitLog
import kotlin.math.max

/**
 * A 2-column staggered layout.
 * Child views will be filled into the shortest column in sequence.
 */
class DoubleColumnLayout : ViewGroup {
    /** The spacing between the left and right columns. Defaults 0 dp.. */
    private var horizontalSpacing = 0 

    /** The vertical spacing between items. Defaults 0 dp. */
    private var verticalSpacing = 0 

    constructor(context: Context) : super(context)

    constructor (
        context: Context, attrs: AttributeSet
    ) : super(context, attrs) {
        readAttributes(attrs)
    }

    private fun readAttributes(attrs: AttributeSet) {
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.DoubleColumnLayout)
        // An attribute absent from XML keeps the field's current value, which is zero here.
        horizontalSpacing = typedArray.getDimensionPixelSize(
            R.styleable.DoubleColumnLayout_horizontalSpacing, horizontalSpacing
        )
        verticalSpacing =
            typedArray.getDimensionPixelSize(
                R.styleable.DoubleColumnLayout_verticalSpacing, verticalSpacing
            )
        KitLog.debug(
            TAG,
            "horizontalSpacing=${horizontalSpacing}, verticalSpacing=${verticalSpacing}"
        )
        typedArray.recycle()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val columnWidth: Int
        val leftLayoutRight: Int
        val rightLayoutLeft: Int
        // Worked example: width 1000, padding 20 on each side and spacing 16 give (1000 - 40 - 16)
        // / 2 = 472; integer division drops an odd remainder, leaving at most one pixel spare.
        columnWidth =
            (r - l - paddingLeft - paddingRight - horizontalSpacing) / 2
        // Coordinates are relative to this view, so l and t are not added back; the left column
        // therefore starts at paddingLeft.
        leftLayoutRight = paddingLeft + columnWidth
        rightLayoutLeft =
            leftLayoutRight + horizontalSpacing
        var leftItemTop = paddingTop
        var rightItemTop = paddingTop
        for (i in 0 until this.childCount) {
            val child = getChildAt(i)
            // A GONE child takes no space and advances neither column.
            if (child.visibility == GONE) {
                continue
            }
            val childWidth = child.measuredWidth
            val childHeight = child.measuredHeight
            // Ties go left, so the first child lands in the left column and children of equal
            // height alternate left, right, left.
            if (leftItemTop <= rightItemTop) {
                // Each child is placed at its own measured width, which need not equal
                // columnWidth.
                child.layout(
                    leftLayoutRight - columnWidth, leftItemTop,
                    leftLayoutRight - columnWidth + childWidth, leftItemTop + childHeight
                )
                leftItemTop += childHeight + verticalSpacing
            } else {
                child.layout(
                    rightLayoutLeft, rightItemTop, rightLayoutLeft + childWidth,
                    rightItemTop + childHeight
                )
                rightItemTop += childHeight + verticalSpacing
            }
        }
    }

    /**
     * Limit width of all children to half.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        var heightSize = MeasureSpec.getSize(heightMeasureSpec)
        // With no children the view collapses to 0 by 0 whatever the specs say, skipping
        // resolveSize.
        if (childCount == 0) {
            setMeasuredDimension(0, 0)
            return
        }
        val columnWidth = (width - paddingLeft - paddingRight - horizontalSpacing) / 2
        var leftItemTop = paddingTop
        var rightItemTop = paddingTop
        for (i in 0 until childCount) {
            val child: View = getChildAt(i)
            if (child.visibility == GONE) {
                continue
            }
            // measureChild treats these specs as this view's own and combines them with the
            // child's LayoutParams; the UNSPECIFIED height lets each child report its natural
            // height for the column sums below.
            measureChild(
                child,
                MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            )
            if (leftItemTop <= rightItemTop) {
                leftItemTop += child.measuredHeight + verticalSpacing
            } else {
                rightItemTop += child.measuredHeight + verticalSpacing
            }
        }
        // Removes the spacing added after the last item of the taller column. Example: paddingTop
        // 10, children 100 and 60 high, spacing 8 give left 118 and right 78, so the height is 118
        // - 8 + paddingBottom.
        heightSize = max(leftItemTop, rightItemTop) - verticalSpacing + paddingBottom
        // The width asks for the full spec size, so the view takes whatever width it is offered;
        // resolveSize then caps the height at an AT_MOST bound or replaces it with an EXACTLY
        // size.
        val resolvedWidth = resolveSize(width, widthMeasureSpec)
        val resolvedHeight = resolveSize(heightSize, heightMeasureSpec)
        setMeasuredDimension(resolvedWidth, resolvedHeight)
    }

    companion object {
        private const val TAG = "DoubleColumnLayout"
    }
}
