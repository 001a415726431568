// Stand-in for the device OS process-observer interface used below Android 13 (processobserver.ProcessObserver).
package processobserver;

public interface ProcessObserver {
    void onForegroundActivitiesChanged(int pid, int uid, boolean hasForegroundActivities);

    void onForegroundServicesChanged(int pid, int uid, int fgServiceTypes);

    void onProcessDied(int pid, int uid);
}
