// Stand-in for the device OS window description (com.oplus.app.OplusWindowInfo): the fields callers
// read.
package com.oplus.app;

import android.content.ComponentName;
import android.graphics.Rect;
import android.view.SurfaceControl;
import android.view.WindowManager;

public class OplusWindowInfo {
    public ComponentName componentName;
    public String packageName;
    public int taskId;
    public int windowingMode;
    public String windowName;
    public Rect mFrame = new Rect();
    public SurfaceControl mSurfaceControl;
    public WindowManager.LayoutParams windowAttributes = new WindowManager.LayoutParams();

    @Override
    public String toString() {
        return "OplusWindowInfo{" + windowName + " task=" + taskId + " mode=" + windowingMode + " frame=" + mFrame + "}";
    }
}
