// Stand-in for the device add-on activity manager (com.heytap.addon.app.OplusActivityManager): the
// top apps of a phone showing one normal window.
package com.heytap.addon.app;

import android.app.ActivityManager;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import stubsupport.DeviceWindows;

public class OplusActivityManager {

    public List<OplusAppInfo> getAllTopAppInfos() throws RemoteException {
        List<OplusAppInfo> infos = new ArrayList<>();
        for (ActivityManager.RunningTaskInfo task : DeviceWindows.visibleTasks()) {
            OplusAppInfo info = new OplusAppInfo();
            info.topActivity = task.topActivity;
            info.taskId = task.taskId;
            info.windowingMode = DeviceWindows.WINDOWING_MODE_FULLSCREEN;
            infos.add(info);
        }
        return infos;
    }
}
