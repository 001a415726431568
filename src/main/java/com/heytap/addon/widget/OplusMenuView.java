/*
 * Wraps an oplus or color menu view inside a RelativeLayout and translates item holder lists into
 * that view's item type. Only the two-argument constructor, the one layout inflation calls,
 * creates and attaches the inner view. The other two constructors leave both inner fields null, so
 * setItem needs an instance made by the two-argument constructor.
 */
package com.heytap.addon.widget;

import compat.ApiVersionChecker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import app.widget.model.ItemHolder;

import com.color.widget.ColorMenuView;

import java.util.ArrayList;
import java.util.List;

public class OplusMenuView extends RelativeLayout {

    private com.oplus.widget.OplusMenuView oplusMenuView;
    private ColorMenuView colorMenuView;

    public OplusMenuView(final Context context) {
        super(context);
    }

    public OplusMenuView(final Context context, @Nullable final AttributeSet set) {
        super(context, set);
        // -1 is MATCH_PARENT for both dimensions, so the inner menu fills this layout.
        final RelativeLayout.LayoutParams layoutParams =
            new RelativeLayout.LayoutParams(-1, -1);
        if (ApiVersionChecker.isOplusApiAvailable()) {
		    // The inner view gets a null AttributeSet, so XML attributes set on this layout are
		    // not passed on to it.
		    oplusMenuView = new com.oplus.widget.OplusMenuView(context, null);
		    this.addView(this.oplusMenuView, layoutParams);
		} else {
		    colorMenuView = new ColorMenuView(context, null);
		    this.addView(this.colorMenuView, layoutParams);
        }
    }

    public OplusMenuView(final Context context, @Nullable final AttributeSet set,
        final int n) {
        super(context, set, n);
    }

    public void setItem(final List<ItemHolder> list) {
        if (ApiVersionChecker.isOplusApiAvailable()) {
            // A null input list is forwarded as null rather than as an empty list.
            List list2 = null;
            if (list != null) {
                list2 = new ArrayList<>();
                for (int i = 0; i < list.size(); ++i) {
                    final ItemHolder itemHolder2 = list.get(i);
                    // Null holders are skipped, so a list of three entries with one null yields
                    // two items, and later entries move down by one position.
                    if (itemHolder2 != null) {
                        list2.add(itemHolder2.getOplusItem());
                    }
                }
            }
            oplusMenuView.setItem(list2);
        } else {
            List list2 = null;
            if (list != null) {
                list2 = new ArrayList<>();
                for (int i = 0; i < list.size(); ++i) {
                    final ItemHolder itemHolder2 = list.get(i);
                    if (itemHolder2 != null) {
                        list2.add(itemHolder2.getColorItem());
                    }
                }
            }
            // The color view takes its items through setColorItem rather than setItem.
            colorMenuView.setColorItem(list2);
        }
    }
}
