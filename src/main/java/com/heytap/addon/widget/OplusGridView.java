/*
 * Holds either an oplus or a color grid view, chosen by ApiVersionChecker at construction, and
 * converts app item holders into that grid's item type. The inner grid is only created, not
 * attached. Because this class extends View it cannot hold children, so callers fetch the grid
 * with the matching getter and place it themselves.
 */
package com.heytap.addon.widget;

import compat.ApiVersionChecker;

import android.content.Context;
import android.view.View;

import app.widget.model.ItemHolder;

import com.color.widget.ColorGridView;
import com.color.widget.ColorItem;
import com.oplus.widget.OplusItem;

public class OplusGridView extends View{

    /**
     * Public and mutable; the static block sets it to 4 on either API.
     */
    public static int defaultColumnCount;
    private com.oplus.widget.OplusGridView oplusGridView;
    private ColorGridView colorGridView;
    
    static {
        if (ApiVersionChecker.isOplusApiAvailable()) {
		    defaultColumnCount = 4;
	    } else {
		    defaultColumnCount = 4;
	    }
    }

    public OplusGridView(final Context context) {
        super(context);
        if (ApiVersionChecker.isOplusApiAvailable()) {
		oplusGridView = new com.oplus.widget.OplusGridView(context);
		} else {
		colorGridView = new ColorGridView(context);
	}
    }

    /**
     * Returns null when the Oplus API was available at construction, since only the oplus grid is
     * built then.
     */
    public ColorGridView getColorGridView() {
        return colorGridView;
    }

    public com.oplus.widget.OplusGridView getOplusGridView(){
        return oplusGridView;
    }

    public void setAppInfo(final ItemHolder[][] array2) {
        // Every row of array2 and every holder in it must be non-null, since the loops read each
        // row's length and call into each holder.
        final int length = array2.length;
        if (ApiVersionChecker.isOplusApiAvailable()) {
            final OplusItem[][] oplusItem = new OplusItem[length][];
            for (int i = 0; i < length; ++i) {
                // Rows keep their own lengths, so a jagged input with rows of 3 and 2 holders
                // becomes item rows of 3 and 2.
                oplusItem[i] = new OplusItem[array2[i].length];
                for (int j = 0; j < array2[i].length; ++j) {
                    oplusItem[i][j] = array2[i][j].getOplusItem();
                }
            }
            oplusGridView.setAppInfo(oplusItem);
        } else {
            final ColorItem[][] colorItem = new ColorItem[length][];
            for (int i = 0; i < length; ++i) {
                colorItem[i] = new ColorItem[array2[i].length];
                for (int j = 0; j < array2[i].length; ++j) {
                    colorItem[i][j] = array2[i][j].getColorItem();
                }
            }
            colorGridView.setAppInfo(colorItem);
        }
    }
}
