// Stand-in for the device OS floating/flexible window manager
// (com.oplus.flexiblewindow.FlexibleWindowManager): state 1 for a task or activity shown in the
// OS's zoom windowing mode (100), 0 otherwise. On a phone with one normal window, always 0.
package com.oplus.flexiblewindow;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.res.Configuration;

public class FlexibleWindowManager {
    private static final int WINDOWING_MODE_ZOOM = 100;

    private static final FlexibleWindowManager INSTANCE = new FlexibleWindowManager();

    public static FlexibleWindowManager getInstance() {
        return INSTANCE;
    }

    public int getFlexibleWindowState(Activity activity) {
        return activity == null ? 0 : stateOf(activity.getResources().getConfiguration());
    }

    public int getFlexibleWindowState(ActivityManager.RunningTaskInfo task) {
        return task == null ? 0 : stateOf(task.configuration);
    }

    private static int stateOf(Configuration config) {
        return config != null && config.windowConfiguration.getWindowingMode() == WINDOWING_MODE_ZOOM ? 1 : 0;
    }
}
