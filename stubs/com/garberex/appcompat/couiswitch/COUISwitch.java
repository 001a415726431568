// Stand-in for the device maker's UI library switch (COUISwitch): an AndroidX SwitchCompat with the
// tactile-feedback flag its callers set.
package com.garberex.appcompat.couiswitch;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

public class COUISwitch extends SwitchCompat {
    private boolean tactileFeedbackEnabled;

    public COUISwitch(Context context) {
        super(context);
    }

    public COUISwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isTactileFeedbackEnabled() {
        return tactileFeedbackEnabled;
    }

    /** When set, a state change also performs haptic feedback. */
    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedbackEnabled = enabled;
    }

    @Override
    public void setChecked(boolean checked) {
        if (tactileFeedbackEnabled && checked != isChecked()) {
            performHapticFeedback(android.view.HapticFeedbackConstants.CONTEXT_CLICK);
        }
        super.setChecked(checked);
    }
}
