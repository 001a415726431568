// Stand-in for the device maker's UI library panel container (COUIPanelPercentFrameLayout): a
// FrameLayout that remembers whether it shows a drag handle.
package com.garberex.appcompat.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class COUIPanelPercentFrameLayout extends FrameLayout {
    private boolean isHandlePanel;

    public COUIPanelPercentFrameLayout(Context context) {
        super(context);
    }

    public COUIPanelPercentFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIPanelPercentFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIsHandlePanel(boolean handlePanel) {
        isHandlePanel = handlePanel;
    }

    public boolean isHandlePanel() {
        return isHandlePanel;
    }
}
