// Stand-in for the device OS wrapper of the process observer (com.oplus.wrapper.app.IProcessObserver).
package com.oplus.wrapper.app;

public interface IProcessObserver {
    void onForegroundActivitiesChanged(int pid, int uid, boolean hasForegroundActivities);

    void onForegroundServicesChanged(int pid, int uid, int fgServiceTypes);

    void onProcessDied(int pid, int uid);
}
