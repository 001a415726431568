// Stand-in for the device maker's responsive layout grid (ResponsiveUIModel): a window width split
// into 4 (under 600dp), 8 (under 840dp) or 12 columns with 16dp gutters and side margins of 16dp
// (small) or 24dp (large); calculateGridWidth(n) is the width n columns span.
package com.garberex.component.responsiveui;

import android.content.Context;

import com.garberex.component.responsiveui.layoutgrid.MarginType;
import com.garberex.component.responsiveui.window.LayoutGridWindowSize;

public class ResponsiveUIModel {
    private final float density;
    private final int widthPx;
    private MarginType marginType = MarginType.MARGIN_LARGE;

    public ResponsiveUIModel(Context context, LayoutGridWindowSize size) {
        this.density = context.getResources().getDisplayMetrics().density;
        this.widthPx = size.getWidth();
    }

    /** The size class argument is recomputed from the width, as the width decides it. */
    public ResponsiveUIModel(Context context, int widthPx, int windowSizeClass) {
        this.density = context.getResources().getDisplayMetrics().density;
        this.widthPx = widthPx;
    }

    public ResponsiveUIModel chooseMargin(MarginType type) {
        marginType = type;
        return this;
    }

    public int columnCount() {
        float widthDp = widthPx / density;
        if (widthDp < 600) {
            return 4;
        }
        return widthDp < 840 ? 8 : 12;
    }

    public int calculateGridWidth(int columns) {
        int total = columnCount();
        int n = Math.max(1, Math.min(columns, total));
        float gutter = 16 * density;
        float margin = (marginType == MarginType.MARGIN_SMALL ? 16 : 24) * density;
        float column = (widthPx - 2 * margin - (total - 1) * gutter) / total;
        return Math.max(0, Math.round(n * column + (n - 1) * gutter));
    }
}
