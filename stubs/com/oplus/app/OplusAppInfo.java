// Stand-in for the device OS top-app description (com.oplus.app.OplusAppInfo).
package com.oplus.app;

import android.content.ComponentName;

public class OplusAppInfo {
    public ComponentName topActivity;
    public int taskId;
    public int windowingMode;

    @Override
    public String toString() {
        return "OplusAppInfo{" + topActivity + " task=" + taskId + " mode=" + windowingMode + "}";
    }
}
