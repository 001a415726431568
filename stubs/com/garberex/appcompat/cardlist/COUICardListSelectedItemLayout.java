// Stand-in for the device maker's UI library selectable card row (COUICardListSelectedItemLayout): a
// LinearLayout row.
package com.garberex.appcompat.cardlist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class COUICardListSelectedItemLayout extends LinearLayout {
    public COUICardListSelectedItemLayout(Context context) {
        super(context);
    }

    public COUICardListSelectedItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUICardListSelectedItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
