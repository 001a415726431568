// Stand-in for the device maker's UI library button (COUIButton): a plain AppCompat button.
package com.garberex.appcompat.button;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class COUIButton extends AppCompatButton {
    private boolean needLimitMaxWidth;

    public COUIButton(Context context) {
        super(context);
    }

    public COUIButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Limits the button to half the screen width so a long label ellipsizes instead of growing. */
    public void setNeedLimitMaxWidth(boolean need) {
        needLimitMaxWidth = need;
        setMaxWidth(need ? getResources().getDisplayMetrics().widthPixels / 2 : Integer.MAX_VALUE);
    }
}
