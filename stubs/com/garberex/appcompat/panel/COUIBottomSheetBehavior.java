// Stand-in for the device maker's UI library bottom-sheet behaviour (COUIBottomSheetBehavior): the
// Material BottomSheetBehavior with the panel setters callers use.
package com.garberex.appcompat.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class COUIBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    /** Slide and state callback of a panel. */
    public abstract static class COUIBottomSheetCallback extends BottomSheetCallback {
    }

    private boolean isHandlePanel;
    private boolean halfExpandOffsetUseParentRootViewHeight = true;

    public COUIBottomSheetBehavior() {
        super();
    }

    public COUIBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The behaviour of a view inside a CoordinatorLayout; a view laid out with another (or no)
     * behaviour gets a panel behaviour set on its layout params.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public static <V extends View> COUIBottomSheetBehavior<V> from(@NonNull V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) params;
        CoordinatorLayout.Behavior<?> behavior = lp.getBehavior();
        if (behavior instanceof COUIBottomSheetBehavior) {
            return (COUIBottomSheetBehavior<V>) behavior;
        }
        COUIBottomSheetBehavior<V> panel = new COUIBottomSheetBehavior<>();
        lp.setBehavior(panel);
        return panel;
    }

    public void setIsHandlePanel(boolean handlePanel) {
        isHandlePanel = handlePanel;
    }

    public boolean isHandlePanel() {
        return isHandlePanel;
    }

    public void setHalfExpandOffsetUseParentRootViewHeight(boolean use) {
        halfExpandOffsetUseParentRootViewHeight = use;
    }

    public boolean getHalfExpandOffsetUseParentRootViewHeight() {
        return halfExpandOffsetUseParentRootViewHeight;
    }

    public void setPanelState(int state) {
        setState(state);
    }

    public void setPanelPeekHeight(int peekHeight) {
        setPeekHeight(peekHeight);
    }
}
