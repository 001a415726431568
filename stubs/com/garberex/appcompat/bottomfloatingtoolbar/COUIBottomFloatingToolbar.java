// Stand-in for the UI library's bottom floating toolbar: a frame that holds the menu view and
// counts its running animations.
package com.garberex.appcompat.bottomfloatingtoolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class COUIBottomFloatingToolbar extends FrameLayout {
    private final AnimationCounter animationCounter = new AnimationCounter();

    public COUIBottomFloatingToolbar(Context context) {
        super(context);
    }

    public COUIBottomFloatingToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimationCounter getAnimationCounter() {
        return animationCounter;
    }

    /** Counts the toolbar's running animations; the gap scale's start and halfway are marked. */
    public static class AnimationCounter {
        private int running;
        private boolean gapScaling;

        public void start(boolean fromAnimator, String tag) {
            running++;
        }

        public void finish(boolean fromAnimator, String tag) {
            running = Math.max(0, running - 1);
        }

        public void onGapScaleStart() {
            gapScaling = true;
        }

        public void onGapScaleHalfway() {
            gapScaling = false;
        }

        public boolean isAnimating() {
            return running > 0 || gapScaling;
        }
    }
}
