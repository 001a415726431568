// Stand-in for the device maker's UI library horizontal scroll view (COUIHorizontalScrollView): a
// framework HorizontalScrollView.
package com.garberex.appcompat.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class COUIHorizontalScrollView extends HorizontalScrollView {
    public COUIHorizontalScrollView(Context context) {
        super(context);
    }

    public COUIHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
