// Stand-in for the device maker's UI library seek bar (COUISeekBar): an AppCompat seek bar with the
// change listener under its obfuscated name l_2 (a = start tracking, b = progress changed,
// c = stop tracking).
package com.garberex.appcompat.seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

public class COUISeekBar extends AppCompatSeekBar {

    /** Change listener. */
    public interface l_2 {
        void a(COUISeekBar seekBar);

        void b(COUISeekBar seekBar, int progress, boolean fromUser);

        void c(COUISeekBar seekBar);
    }

    private boolean adaptiveVibrator;

    public COUISeekBar(Context context) {
        super(context);
    }

    public COUISeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUISeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Haptic tick on each step the user drags over. */
    public void setEnableAdaptiveVibrator(boolean enable) {
        adaptiveVibrator = enable;
    }

    public void setOnSeekBarChangeListener(l_2 listener) {
        if (listener == null) {
            super.setOnSeekBarChangeListener(null);
            return;
        }
        super.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && adaptiveVibrator) {
                    performHapticFeedback(android.view.HapticFeedbackConstants.CLOCK_TICK);
                }
                listener.b(COUISeekBar.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.a(COUISeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.c(COUISeekBar.this);
            }
        });
    }
}
