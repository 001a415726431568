// Stand-in for the device OS process-observer registry used below Android 13 (processobserver.ProcessObserverManager):
// hands each observer to the activity-manager stand-in, which reports this process's foreground changes.
package processobserver;

import com.oplus.wrapper.app.IActivityManager;
import com.oplus.wrapper.app.IProcessObserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ProcessObserverManager {
    private static final Map<ProcessObserver, IProcessObserver> REGISTERED = new ConcurrentHashMap<>();

    private ProcessObserverManager() {
    }

    public static void registerProcessObserver(ProcessObserver observer) {
        IProcessObserver wrapped = REGISTERED.computeIfAbsent(observer, o -> new IProcessObserver() {
            @Override
            public void onForegroundActivitiesChanged(int pid, int uid, boolean foreground) {
                o.onForegroundActivitiesChanged(pid, uid, foreground);
            }

            @Override
            public void onForegroundServicesChanged(int pid, int uid, int types) {
                o.onForegroundServicesChanged(pid, uid, types);
            }

            @Override
            public void onProcessDied(int pid, int uid) {
                o.onProcessDied(pid, uid);
            }
        });
        IActivityManager.Stub.asInterface(null).registerProcessObserver(wrapped);
    }

    public static void unregisterProcessObserver(ProcessObserver observer) {
        IProcessObserver wrapped = REGISTERED.remove(observer);
        if (wrapped != null) {
            IActivityManager.Stub.asInterface(null).unregisterProcessObserver(wrapped);
        }
    }
}
