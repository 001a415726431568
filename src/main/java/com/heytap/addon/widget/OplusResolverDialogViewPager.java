/*
 * Embeds either an oplus or a color resolver dialog view pager, chosen by ApiVersionChecker, and
 * forwards paging, touch and page-change calls to it. Only the two-argument constructor builds and
 * adds the inner pager; an instance from the one-argument constructor keeps both fields null.
 * Page-change callbacks are wrapped in the matching listener class from PageChangeCallbacks before
 * being handed to the inner pager.
 */
package com.heytap.addon.widget;

import compat.ApiVersionChecker;

import model.ResolverPagerAdapter;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import com.color.widget.ColorResolverDialogViewPager;

public class OplusResolverDialogViewPager extends RelativeLayout{
    
    private com.oplus.widget.OplusResolverDialogViewPager oplusViewPager;
    private ColorResolverDialogViewPager colorViewPager;

    public OplusResolverDialogViewPager(final Context context) {
        super(context);
    }

    public OplusResolverDialogViewPager(final Context context, final AttributeSet set) {
        super(context, set);
        Log.d("OplusResolverDialogView", "OplusResolverDialogViewPagerLocal: ");
        final RelativeLayout.LayoutParams layoutParams =
            new RelativeLayout.LayoutParams(-1, -1);
        if (ApiVersionChecker.isOplusApiAvailable()) {
		oplusViewPager = new com.oplus.widget.OplusResolverDialogViewPager(context, null);
		this.addView(oplusViewPager, layoutParams);
	} else {
		colorViewPager = new ColorResolverDialogViewPager(context, null);
		this.addView(colorViewPager, layoutParams);
	}
    }

    /**
     * Counts the children of the inner pager, not of this layout, which holds just the one pager.
     */
    public int getInnerChildCount() {
        if(ApiVersionChecker.isOplusApiAvailable()) {
		return oplusViewPager.getChildCount();
	} else {
		return colorViewPager.getChildCount();
	}
    }

    @Override
    protected void onMeasure(final int n, final int n2) {
        super.onMeasure(n, n2);
    }

    public void setAdapter(final ResolverPagerAdapter pagerAdapter) {
        if (ApiVersionChecker.isOplusApiAvailable()) {
		throw null;
	} else {
		throw null;
	}
    }

    /**
     * The index goes straight to the inner pager; no range check happens here.
     */
    public void setCurrentItem(final int n) {
        if(ApiVersionChecker.isOplusApiAvailable()) {
		oplusViewPager.setCurrentItem(n);
	} else {
		colorViewPager.setCurrentItem(n);
	}
    }

    public void setDisableTouchEvent(final boolean b) {
        if(ApiVersionChecker.isOplusApiAvailable()) {
		oplusViewPager.setDisableTouchEvent(b);
	} else {
		colorViewPager.setDisableTouchEvent(b);
	}
    }

    public void setOnPageChangeListener(final PageChangeCallbacks onPageChangeListener) {
        if (ApiVersionChecker.isOplusApiAvailable()) {
		// The caller's callbacks are wrapped because each inner pager accepts only its own
		// listener type.
		oplusViewPager.setOnPageChangeListener(new PageChangeCallbacks.OplusPageChangeListener(onPageChangeListener));
	} else {
		colorViewPager.setOnPageChangeListener(new PageChangeCallbacks.ColorPageChangeListener(onPageChangeListener));
	}
    }
}
