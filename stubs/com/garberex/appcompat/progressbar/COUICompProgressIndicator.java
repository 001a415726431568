// Stand-in for the device maker's UI library loading indicator (COUICompProgressIndicator): a frame
// holding a spinning animation view; on that view w() starts and u() stops the spin.
package com.garberex.appcompat.progressbar;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class COUICompProgressIndicator extends FrameLayout {

    /** The spinning view. */
    public static class AnimationView extends ProgressBar {
        private final ObjectAnimator spin;

        public AnimationView(Context context) {
            super(context);
            setIndeterminate(false);
            spin = ObjectAnimator.ofFloat(this, ROTATION, 0f, 360f);
            spin.setDuration(1000);
            spin.setRepeatCount(ValueAnimator.INFINITE);
            spin.setInterpolator(new LinearInterpolator());
        }

        /** Starts spinning. */
        public void w() {
            if (!spin.isStarted()) {
                spin.start();
            }
        }

        /** Stops spinning. */
        public void u() {
            spin.cancel();
            setRotation(0f);
        }

        public boolean isAnimating() {
            return spin.isStarted();
        }
    }

    private final AnimationView animationView;

    public COUICompProgressIndicator(Context context) {
        this(context, null);
    }

    public COUICompProgressIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUICompProgressIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        animationView = new AnimationView(context);
        addView(animationView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public AnimationView getAnimationView() {
        return animationView;
    }
}
