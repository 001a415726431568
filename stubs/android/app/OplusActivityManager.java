// Stand-in for the device OS activity-manager extension (android.app.OplusActivityManager): the top
// apps of a phone showing one normal window.
package android.app;

import android.content.ComponentName;
import android.os.RemoteException;

import com.oplus.app.OplusAppInfo;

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

    public ComponentName getTopActivityComponentName() throws RemoteException {
        return DeviceWindows.topActivity();
    }
}
