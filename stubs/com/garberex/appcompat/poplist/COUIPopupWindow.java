// Stand-in for the device maker's UI library popup window (COUIPopupWindow): a framework PopupWindow.
package com.garberex.appcompat.poplist;

import android.content.Context;
import android.widget.PopupWindow;

public class COUIPopupWindow extends PopupWindow {
    public COUIPopupWindow(Context context) {
        super(context);
    }

    /** The window gets no system animation: subclasses animate their content view themselves. */
    public void initWindowAttrs() {
        setAnimationStyle(0);
    }
}
