// Stand-in for the device maker's UI library instruction card preference
// (COUICardInstructionPreference): a preference shown as a card in a settings list.
package com.garberex.appcompat.card;

import android.content.Context;
import android.util.AttributeSet;

import com.garberex.appcompat.preference.COUIPreference;

public class COUICardInstructionPreference extends COUIPreference {
    public COUICardInstructionPreference(Context context) {
        super(context);
    }

    public COUICardInstructionPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUICardInstructionPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
