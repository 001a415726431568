// Stand-in for the device maker's UI library toolbar (COUIToolbar): an AndroidX Toolbar.
package com.garberex.appcompat.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

public class COUIToolbar extends Toolbar {
    private boolean titleCenterStyle;
    private float titleTextSizeSp = -1f;

    public COUIToolbar(Context context) {
        super(context);
    }

    public COUIToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIsTitleCenterStyle(boolean center) {
        titleCenterStyle = center;
        applyTitleStyle();
    }

    public boolean getIsTitleCenterStyle() {
        return titleCenterStyle;
    }

    /** Title size in sp. */
    public void setTitleTextSize(float sizeSp) {
        titleTextSizeSp = sizeSp;
        applyTitleStyle();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        applyTitleStyle();
    }

    private void applyTitleStyle() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView && android.text.TextUtils.equals(((TextView) child).getText(), getTitle())) {
                TextView titleView = (TextView) child;
                if (titleTextSizeSp > 0) {
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSizeSp);
                }
                if (titleCenterStyle) {
                    LayoutParams lp = (LayoutParams) titleView.getLayoutParams();
                    lp.gravity = Gravity.CENTER_HORIZONTAL;
                    titleView.setLayoutParams(lp);
                }
            }
        }
    }
}
