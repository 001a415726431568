/*
 * Fades in and widens a divider line inside an AppBarLayout as the content beneath it scrolls.
 * When a vertical nested scroll starts, onStartNestedScroll records the scrolling view's on-screen
 * Y as a baseline, derives the Y thresholds for both effects and installs a scroll-change listener
 * on that view. Each scroll event, from that listener or from onScroll, runs updateDivider, which
 * re-measures the view with computeScrollY and maps the distance scrolled into an alpha and a
 * width. updateDivider reads the divider, view and thresholds set in onStartNestedScroll, so a
 * baseline must be captured first.
 */
package com.oplus.aiwriter.entrance.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.oplus.aiwriter.entrance.R;

public class SecondToolbarBehavior extends CoordinatorLayout.Behavior<AppBarLayout> implements AbsListView.OnScrollListener {
    /**
     * Divider width when width progress is 0: screen width minus widthChangeRange, set when the
     * baseline is captured.
     */
    public int baseWidth;
    private View dividerView; // 分割线
    private ViewGroup.LayoutParams dividerParams; // 分割线宽度
    private Resources resources; // 资源管理
    /**
     * Extra width the divider gains at full width progress, twice the common margin.
     */
    private int widthRange; // 宽度范围
    private int scrollOffset;
    private int alphaRange; // 透明度范围
    private int alphaStartY;
    private int widthStartY;
    private int widthEndY;
    private int savedOffset;
    private int currentY;
    /**
     * On-screen Y of the scrolling content at baseline capture; zero or less means no baseline
     * yet.
     */
    private int initialY;
    private float alphaProgress; // 透明度进度
    private float widthProgress; // 宽度进度
    private int orientation;
    /**
     * Reused buffer for getLocationOnScreen results, so measuring allocates nothing.
     */
    private int[] location = new int[2];
    /**
     * The view measured on every update, taken from the target of the last baseline capture.
     */
    private View scrollView;
    private final String tag = "SecondToolbarBehavior";

    private int widthChangeRange;

    public SecondToolbarBehavior() {
    }

    /**
     * Only this constructor calls initFromContext, which loads resources and the dimension fields.
     */
    public SecondToolbarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromContext(context);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull final CoordinatorLayout coordinatorLayout,
                                       @NonNull final AppBarLayout child, @NonNull View directTargetChild,
                                       @NonNull View target, int nestedScrollAxes, int type) {
        if ((nestedScrollAxes & View.SCROLL_AXIS_VERTICAL) != 0) {
            // Proceeds only when the space left above the scrolling child is no taller than the
            // app bar, e.g. 2000 − 1800 = 200 ≤ a 240 px bar.
            if (coordinatorLayout.getHeight() - directTargetChild.getHeight() <= child.getHeight()) {
                final int newOrientation = resources.getConfiguration().orientation;
                // The baseline is captured the first time and again after an orientation change,
                // since screen width and positions differ.
                if (initialY <= 0 || newOrientation != orientation) {
                    orientation = newOrientation;
                    scrollView = target;
                    initialY = computeScrollY(target);
                    dividerView = child.findViewById(R.id.divider_line);
                    baseWidth = getScreenWidth() - widthChangeRange;
                    dividerParams = dividerView.getLayoutParams();
                    // Alpha goes from 0 at initialY to 1 at alphaRange pixels above it.
                    alphaStartY = initialY - alphaRange;
                    // The width change ends divider_width_start_count_offset pixels above initialY
                    // and starts widthChangeRange pixels higher still.
                    widthEndY = initialY - resources.getDimensionPixelOffset(R.dimen.divider_width_start_count_offset);
                    widthStartY = widthEndY - widthChangeRange;
                }

                // Replaces any earlier scroll-change listener on target at every scroll start.
                target.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        updateDivider();
                    }
                });
            }
        }
        // Declines the nested scroll, so the layout sends this behavior none of its later nested
        // callbacks; the listener above drives updates instead.
        return false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Runs the same divider update when this object serves as an AbsListView scroll listener.
        updateDivider();
    }

    private int getScreenWidth() {
        return resources.getDisplayMetrics().widthPixels;
    }

    /**
     * Returns a Y that falls as content scrolls up. For a RecyclerView it estimates where item 0
     * sits, assuming equal item heights: first visible item 3, 100 px tall, top at 50 gives 50 −
     * 300 = −250. The layout manager must be a LinearLayoutManager. Other ViewGroups use the
     * screen Y of the first visible child, or of the group itself; any other view gives 0.
     */
    private int computeScrollY(View view) {
        int scrollY = 0;
        if (view instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) view;
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            View top = null;
            if (linearLayoutManager != null) {
                // Holds the item position until it is replaced by the result below; an empty list
                // yields NO_POSITION (−1), so the fallback view's height is added instead of
                // subtracted.
                scrollY = linearLayoutManager.findFirstVisibleItemPosition();
                top = linearLayoutManager.findViewByPosition(scrollY);
            }
            if (top == null) {
                top = view;
            }
            int itemHeight = top.getHeight();
            top.getLocationOnScreen(location);
            scrollY = location[1] - itemHeight * scrollY;
        } else if (view instanceof ViewGroup) {
            ViewGroup scrollView = (ViewGroup) view;
            View top = null;
            if (scrollView.getChildCount() > 0) {
                for (int i = 0; i < scrollView.getChildCount(); i++) {
                    if (scrollView.getChildAt(i).getVisibility() == View.VISIBLE) {
                        top = scrollView.getChildAt(i);
                        break;
                    }
                }
            }
            if (top == null) {
                top = view;
            }
            top.getLocationOnScreen(location);
            scrollY = location[1];
        }
        return scrollY;
    }

    private void initFromContext(Context context) {
        resources = context.getResources();
        orientation = resources.getConfiguration().orientation;
        // Both width values read here are doubled.
        widthRange = resources.getDimensionPixelOffset(R.dimen.common_margin) * 2;
        alphaRange = resources.getDimensionPixelOffset(R.dimen.line_alpha_range_change_offset);
        widthChangeRange = resources.getDimensionPixelOffset(R.dimen.divider_width_change_offset) * 2;
    }

    /**
     * Clamps the distance scrolled past each threshold into its range and turns it into 0–1
     * progress. With initialY 500 and alphaRange 40, currentY 480 gives offset 20 and alpha 0.5;
     * any Y under 460 gives 1 and any Y over 500 gives 0.
     */
    private void updateDivider() {
        currentY = computeScrollY(scrollView);
        scrollOffset = 0;
        if (currentY < alphaStartY) {
            scrollOffset = alphaRange;
        } else if (currentY > initialY) {
            scrollOffset = 0;
        } else {
            scrollOffset = initialY - currentY;
        }
        savedOffset = scrollOffset;
        if (!(alphaProgress > 1F)) {
            alphaProgress = (float) Math.abs(savedOffset) / alphaRange;
            dividerView.setAlpha(alphaProgress);
        }
        // Width uses its own window: progress 0 at widthEndY, 1 at widthStartY.
        if (currentY < widthStartY) {
            scrollOffset = widthChangeRange;
        } else if (currentY > widthEndY) {
            scrollOffset = 0;
        } else {
            scrollOffset = widthEndY - currentY;
        }
        savedOffset = scrollOffset;
        widthProgress = (float) Math.abs(savedOffset) / widthChangeRange;
        // E.g. a 1080 px screen, widthChangeRange 48 and widthRange 32 give 1032 px at progress 0
        // and 1064 px at progress 1.
        dividerParams.width = (int) (baseWidth + widthRange * widthProgress);
        dividerView.setLayoutParams(dividerParams);
    }

}
