// Stand-in for the UI library's obfuscated spring animation (P.c_2), run by AndroidX's
// SpringAnimation on the same property.
package P;

import androidx.dynamicanimation.animation.FloatPropertyCompat;
import androidx.dynamicanimation.animation.SpringAnimation;

public class c_2 extends b {
    private final SpringAnimation spring;

    public <K> c_2(K object, FloatPropertyCompat<K> property) {
        spring = new SpringAnimation(object, property);
    }

    /** Sets the spring that drives the animation. */
    public c_2 B(d_2 force) {
        spring.setSpring(force.force);
        return this;
    }

    /** Adds an end listener. */
    public c_2 a(EndListener listener) {
        spring.addEndListener((animation, canceled, value, velocity) ->
                listener.onAnimationEnd(this, canceled, value, velocity));
        return this;
    }

    /** Whether the animation is running. */
    public boolean h() {
        return spring.isRunning();
    }

    /** Sets the start value. */
    public c_2 o(float value) {
        spring.setStartValue(value);
        return this;
    }

    /** Animates to the final position. */
    public void u(float finalPosition) {
        spring.animateToFinalPosition(finalPosition);
    }

    /** Whether the animation can jump to its end. */
    public boolean v() {
        return spring.canSkipToEnd();
    }

    /** Jumps to the end. */
    public void C() {
        spring.skipToEnd();
    }

    /** Cancels the animation. */
    public void c() {
        spring.cancel();
    }
}
