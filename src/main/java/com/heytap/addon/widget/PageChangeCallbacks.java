/*
 * Serves as the callback type the resolver dialog pager accepts, with nested listener classes that
 * implement each inner pager's page-change interface.
 */
package com.heytap.addon.widget;

import com.color.widget.ColorViewPager;
import com.oplus.widget.OplusViewPager;

public interface PageChangeCallbacks {
    class ColorPageChangeListener implements ColorViewPager.OnPageChangeListener {
        public ColorPageChangeListener(final PageChangeCallbacks pageChangeCallbacks) {}
    }

    class OplusPageChangeListener implements OplusViewPager.OnPageChangeListener {

        public OplusPageChangeListener(final PageChangeCallbacks pageChangeCallbacks) {}
    }
}
