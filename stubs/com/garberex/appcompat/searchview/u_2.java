// Stand-in for the device maker's UI library keyboard-inset animator (obfuscated searchview.u_2, as
// callers use it: u_2(show, durationMs, interpolator)): once the system hands over the IME inset
// controller, moves the keyboard from hidden to shown (or back) over the duration.
package com.garberex.appcompat.searchview;

import android.animation.ValueAnimator;
import android.graphics.Insets;
import android.view.WindowInsetsAnimationControlListener;
import android.view.WindowInsetsAnimationController;
import android.view.animation.Interpolator;

public class u_2 implements WindowInsetsAnimationControlListener {
    private final boolean show;
    private final long duration;
    private final Interpolator interpolator;
    private ValueAnimator animator;

    public u_2(boolean show, long duration, Interpolator interpolator) {
        this.show = show;
        this.duration = duration;
        this.interpolator = interpolator;
    }

    @Override
    public void onReady(WindowInsetsAnimationController controller, int types) {
        int hidden = controller.getHiddenStateInsets().bottom;
        int shown = controller.getShownStateInsets().bottom;
        animator = ValueAnimator.ofInt(show ? hidden : shown, show ? shown : hidden);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(a -> {
            if (controller.isReady()) {
                controller.setInsetsAndAlpha(Insets.of(0, 0, 0, (int) a.getAnimatedValue()), 1f,
                        a.getAnimatedFraction());
            }
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator a) {
                if (controller.isReady()) {
                    controller.finish(show);
                }
            }
        });
        animator.start();
    }

    @Override
    public void onFinished(WindowInsetsAnimationController controller) {
        animator = null;
    }

    @Override
    public void onCancelled(WindowInsetsAnimationController controller) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
