// Stand-in for the device maker's UI library floating button (COUIFloatingButton): a frame holding
// one round image button that reports its clicks to the floating-button listener.
package com.garberex.appcompat.floatingactionbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageButton;

public class COUIFloatingButton extends FrameLayout {

    /** Click on the main floating button. */
    public interface OnFloatingButtonClickListener {
        void onClick();
    }

    /** The same listener under the name some callers use. */
    public interface n_2 extends OnFloatingButtonClickListener {
    }

    private final ImageButton mainFloatingButton;

    public COUIFloatingButton(Context context) {
        this(context, null);
    }

    public COUIFloatingButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUIFloatingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mainFloatingButton = new ImageButton(context);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.src});
        mainFloatingButton.setImageDrawable(a.getDrawable(0));
        a.recycle();
        addView(mainFloatingButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }

    public ImageButton getMainFloatingButton() {
        return mainFloatingButton;
    }

    public void setFloatingButtonClickListener(OnFloatingButtonClickListener listener) {
        mainFloatingButton.setOnClickListener(listener == null ? null : v -> listener.onClick());
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mainFloatingButton.setEnabled(enabled);
    }
}
