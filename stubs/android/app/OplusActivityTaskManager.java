// Stand-in for the device OS task-manager extension (android.app.OplusActivityTaskManager): keeps
// the visible-task listeners; a phone with one normal window never changes its visible tasks on
// its own, so nothing is reported until a change is posted through notifyVisibleTasksChanged.
package android.app;

import android.os.RemoteException;

import com.oplus.app.OplusTaskInfoChangeListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubsupport.DeviceWindows;

public class OplusActivityTaskManager {
    private static final OplusActivityTaskManager INSTANCE = new OplusActivityTaskManager();

    private final List<OplusTaskInfoChangeListener> listeners = new CopyOnWriteArrayList<>();

    public static OplusActivityTaskManager getInstance() {
        return INSTANCE;
    }

    public boolean registerTaskInfoChangeListener(OplusTaskInfoChangeListener listener, int types, int flags)
            throws RemoteException {
        if (listener == null || listeners.contains(listener)) {
            return false;
        }
        return listeners.add(listener);
    }

    public boolean unregisterTaskInfoChangeListener(OplusTaskInfoChangeListener listener) throws RemoteException {
        return listeners.remove(listener);
    }

    /** Reports the current visible tasks to every listener. */
    public void notifyVisibleTasksChanged() {
        List<ActivityManager.RunningTaskInfo> tasks = new java.util.ArrayList<>(DeviceWindows.visibleTasks());
        for (OplusTaskInfoChangeListener l : listeners) {
            l.onVisibleTasksInfoChange(tasks);
        }
    }
}
