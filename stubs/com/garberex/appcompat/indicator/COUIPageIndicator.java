// Stand-in for the device maker's UI library page dots (COUIPageIndicator): one dot per page, the
// current one highlighted; a tap on a dot reports its page. Pager hooks under their obfuscated
// names: q = scroll state changed, r = scrolled, s = page selected.
package com.garberex.appcompat.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class COUIPageIndicator extends View {

    /** Tap on a dot. */
    public interface OnDotClickListener {
        void onClick(int position);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotSize;
    private int dotsCount;
    private int currentPosition;
    private float offset;
    private OnDotClickListener dotClickListener;

    public COUIPageIndicator(Context context) {
        this(context, null);
    }

    public COUIPageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUIPageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dotSize = 6 * getResources().getDisplayMetrics().density;
    }

    public void setDotsCount(int count) {
        dotsCount = Math.max(0, count);
        if (currentPosition >= dotsCount) {
            currentPosition = Math.max(0, dotsCount - 1);
        }
        requestLayout();
        invalidate();
    }

    public int getDotsCount() {
        return dotsCount;
    }

    public void setCurrentPosition(int position) {
        if (position >= 0 && position < dotsCount) {
            currentPosition = position;
            offset = 0f;
            invalidate();
        }
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setOnDotClickListener(OnDotClickListener listener) {
        dotClickListener = listener;
    }

    public void q(int state) {
        if (state == 0) {
            offset = 0f;
            invalidate();
        }
    }

    public void r(int position, float positionOffset, int positionOffsetPixels) {
        offset = positionOffset;
        invalidate();
    }

    public void s(int position) {
        setCurrentPosition(position);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = (int) (dotsCount * dotSize * 2) + getPaddingLeft() + getPaddingRight();
        int h = (int) (dotSize * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        for (int i = 0; i < dotsCount; i++) {
            paint.setColor(i == currentPosition ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(getPaddingLeft() + dotSize * (2 * i + 1), cy, dotSize / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && dotsCount > 0) {
            int index = (int) ((event.getX() - getPaddingLeft()) / (dotSize * 2));
            if (index >= 0 && index < dotsCount && dotClickListener != null) {
                dotClickListener.onClick(index);
            }
            return true;
        }
        return event.getAction() == MotionEvent.ACTION_DOWN || super.onTouchEvent(event);
    }
}
