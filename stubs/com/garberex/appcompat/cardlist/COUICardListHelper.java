// Stand-in for the device maker's UI library grouped-card helper (COUICardListHelper): where a row
// sits in its card group, and a background with the corners that position rounds.
package com.garberex.appcompat.cardlist;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public final class COUICardListHelper {
    public static final int NONE = 0;
    public static final int HEAD = 1;
    public static final int MIDDLE = 2;
    public static final int TAIL = 3;
    public static final int FULL = 4;

    private COUICardListHelper() {
    }

    public static int getPositionInGroup(int count, int position) {
        if (count <= 0 || position < 0 || position >= count) {
            return NONE;
        }
        if (count == 1) {
            return FULL;
        }
        if (position == 0) {
            return HEAD;
        }
        return position == count - 1 ? TAIL : MIDDLE;
    }

    public static void setItemCardBackground(View view, int positionInGroup) {
        if (positionInGroup == NONE) {
            return;
        }
        float r = 16 * view.getResources().getDisplayMetrics().density;
        boolean top = positionInGroup == HEAD || positionInGroup == FULL;
        boolean bottom = positionInGroup == TAIL || positionInGroup == FULL;
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadii(new float[] {
                top ? r : 0, top ? r : 0, top ? r : 0, top ? r : 0,
                bottom ? r : 0, bottom ? r : 0, bottom ? r : 0, bottom ? r : 0});
        view.setBackground(bg);
    }
}
