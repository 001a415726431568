// Stand-in for the device add-on top-app description (com.heytap.addon.app.OplusAppInfo).
package com.heytap.addon.app;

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
