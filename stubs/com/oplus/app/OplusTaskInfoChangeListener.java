// Stand-in for the device OS visible-task listener (com.oplus.app.OplusTaskInfoChangeListener).
package com.oplus.app;

import android.app.ActivityManager;

import java.util.List;

public abstract class OplusTaskInfoChangeListener {
    public void onVisibleTasksInfoChange(List<ActivityManager.RunningTaskInfo> visibleTasks) {
    }
}
