// Stand-in for the device maker's UI library stepped seek bar (COUISectionSeekBar): a seek bar that
// keeps the thumb centre's x position in the field F (as subclasses read it) for custom drawing.
package com.garberex.appcompat.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class COUISectionSeekBar extends COUISeekBar {
    /** X of the thumb centre, in view pixels, as of the last draw. */
    protected float F;

    public COUISectionSeekBar(Context context) {
        super(context);
    }

    public COUISectionSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUISectionSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        int track = getWidth() - getPaddingLeft() - getPaddingRight();
        int range = getMax() - getMin();
        float fraction = range <= 0 ? 0f : (getProgress() - getMin()) / (float) range;
        F = getPaddingLeft() + track * fraction;
        super.onDraw(canvas);
    }
}
