// Stand-in for the UI library's obfuscated spring force (P.d_2), an AndroidX SpringForce.
package P;

import androidx.dynamicanimation.animation.SpringForce;

public class d_2 {
    final SpringForce force = new SpringForce();

    /** Sets the stiffness. */
    public d_2 g(float stiffness) {
        force.setStiffness(stiffness);
        return this;
    }

    /** Sets the damping ratio. */
    public d_2 d(float dampingRatio) {
        force.setDampingRatio(dampingRatio);
        return this;
    }
}
