// Stand-in for the UI library's bottom floating toolbar menu: a row of item views with the item
// lists, gap and bounds its gap-scale animator reads and changes.
package com.garberex.appcompat.bottomfloatingtoolbar;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class COUIBottomFloatingToolbarMenuView extends LinearLayout {
    final ArrayList<View> mCurrentItems = new ArrayList<>();
    final ArrayList<View> mShownItems = new ArrayList<>();
    final ArrayList<View> mTargetItems = new ArrayList<>();
    final BoundsHelper mBoundsHelper = new BoundsHelper();
    View mOverflowView;
    float mItemGap;
    boolean mSkipTransition;
    boolean mTransitionRunning;
    boolean mTransitionStarted;

    public COUIBottomFloatingToolbarMenuView(Context context) {
        super(context);
    }

    public COUIBottomFloatingToolbarMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Removes an item view from the row and from the item lists. */
    void removeItemView(View view) {
        removeView(view);
        mCurrentItems.remove(view);
        mShownItems.remove(view);
    }

    public boolean isLayoutRtl() {
        return getLayoutDirection() == LAYOUT_DIRECTION_RTL;
    }

    /** The menu's bounds in its parent. */
    class BoundsHelper {
        RectF getBounds() {
            return new RectF(getLeft(), getTop(), getRight(), getBottom());
        }
    }
}
