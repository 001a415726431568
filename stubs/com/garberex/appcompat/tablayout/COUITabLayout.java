// Stand-in for the device maker's UI library tab strip (COUITabLayout): a horizontally scrolling row
// of tabs with one selected. Obfuscated names as callers use them: X() = new tab, A(tab) = add,
// d0(tab) = select, z(listener) = add selection listener; listener c_2: a = unselected,
// b = reselected, c = selected.
package com.garberex.appcompat.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class COUITabLayout extends HorizontalScrollView {

    /** Selection listener. */
    public interface c_2 {
        void a(com.garberex.appcompat.tablayout.c_2 tab);

        void b(com.garberex.appcompat.tablayout.c_2 tab);

        void c(com.garberex.appcompat.tablayout.c_2 tab);
    }

    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;

    private final LinearLayout strip;
    private final List<com.garberex.appcompat.tablayout.c_2> tabs = new ArrayList<>();
    private final List<c_2> listeners = new ArrayList<>();
    private com.garberex.appcompat.tablayout.c_2 selected;
    private int tabMode = MODE_SCROLLABLE;

    public COUITabLayout(Context context) {
        this(context, null);
    }

    public COUITabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUITabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public int getTabMode() {
        return tabMode;
    }

    /** {@link #MODE_FIXED} spreads the tabs over the width; {@link #MODE_SCROLLABLE} lets them scroll. */
    public void setTabMode(int mode) {
        tabMode = mode;
        setFillViewport(mode == MODE_FIXED);
        for (com.garberex.appcompat.tablayout.c_2 tab : tabs) {
            tab.view.setLayoutParams(tabParams());
        }
    }

    private LinearLayout.LayoutParams tabParams() {
        return tabMode == MODE_FIXED
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    public com.garberex.appcompat.tablayout.c_2 X() {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, 0, pad, 0);
        com.garberex.appcompat.tablayout.c_2 tab = new com.garberex.appcompat.tablayout.c_2(view);
        view.setOnClickListener(v -> d0(tab));
        return tab;
    }

    /** Adds a tab; the first tab added becomes the selected one. */
    public void A(com.garberex.appcompat.tablayout.c_2 tab) {
        tabs.add(tab);
        strip.addView(tab.view, tabParams());
        if (selected == null) {
            d0(tab);
        }
    }

    public void d0(com.garberex.appcompat.tablayout.c_2 tab) {
        com.garberex.appcompat.tablayout.c_2 old = selected;
        if (old == tab) {
            for (c_2 l : new ArrayList<>(listeners)) {
                l.b(tab);
            }
            return;
        }
        selected = tab;
        if (old != null) {
            old.view.setSelected(false);
            for (c_2 l : new ArrayList<>(listeners)) {
                l.a(old);
            }
        }
        if (tab != null) {
            tab.view.setSelected(true);
            for (c_2 l : new ArrayList<>(listeners)) {
                l.c(tab);
            }
        }
    }

    public void z(c_2 listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public int getTabCount() {
        return tabs.size();
    }

    public com.garberex.appcompat.tablayout.c_2 getSelectedTab() {
        return selected;
    }
}
