// Stand-in for the UI library's obfuscated physics animation base (P.b): the animation type its
// end listeners receive.
package P;

public abstract class b {
    /** Told when an animation ends, with whether it was cancelled and its last value and speed. */
    public interface EndListener {
        void onAnimationEnd(b animation, boolean canceled, float value, float velocity);
    }
}
