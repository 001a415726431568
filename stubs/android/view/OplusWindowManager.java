// Stand-in for the device OS window-manager extension (android.view.OplusWindowManager): a phone
// showing one normal full-screen window, the top task's.
package android.view;

import android.app.ActivityManager;
import android.graphics.Rect;
import android.os.RemoteException;

import com.oplus.app.OplusWindowInfo;

import java.util.ArrayList;
import java.util.List;

import stubsupport.DeviceWindows;

public class OplusWindowManager {

    public List<OplusWindowInfo> getAllVisibleWindowInfo() throws RemoteException {
        List<OplusWindowInfo> infos = new ArrayList<>();
        for (ActivityManager.RunningTaskInfo task : DeviceWindows.visibleTasks()) {
            OplusWindowInfo info = new OplusWindowInfo();
            info.componentName = task.topActivity;
            info.packageName = task.topActivity == null ? null : task.topActivity.getPackageName();
            info.windowName = task.topActivity == null ? null : task.topActivity.flattenToString();
            info.taskId = task.taskId;
            info.windowingMode = DeviceWindows.WINDOWING_MODE_FULLSCREEN;
            info.mFrame = DeviceWindows.displayFrame();
            infos.add(info);
        }
        return infos;
    }

    public List<OplusWindowInfo> getVisibleWindowInfo(int displayId) throws RemoteException {
        return displayId == Display.DEFAULT_DISPLAY ? getAllVisibleWindowInfo() : new ArrayList<>();
    }

    /** One region per window side by side: a single full screen when nothing is split. */
    public List<Rect> getSplitAreaRegion() throws RemoteException {
        List<Rect> regions = new ArrayList<>();
        for (OplusWindowInfo info : getAllVisibleWindowInfo()) {
            regions.add(new Rect(info.mFrame));
        }
        return regions;
    }

    public void getFocusedWindowFrame(Rect outFrame) throws RemoteException {
        List<OplusWindowInfo> infos = getAllVisibleWindowInfo();
        outFrame.set(infos.isEmpty() ? DeviceWindows.displayFrame() : infos.get(0).mFrame);
    }

    /** The display layer used for long screenshots; this stand-in composes no layers. */
    public SurfaceControl getLongshotWindowByTypeForR(int type) throws RemoteException {
        return null;
    }
}
