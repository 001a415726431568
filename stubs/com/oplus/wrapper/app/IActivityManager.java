// Stand-in for the device OS wrapper of the activity manager (com.oplus.wrapper.app.IActivityManager):
// process observers hear when this process gains or loses foreground activities, as the system
// reports it for every process (this process is the only one it can see).
package com.oplus.wrapper.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubsupport.DeviceWindows;

public interface IActivityManager {
    void registerProcessObserver(IProcessObserver observer);

    void unregisterProcessObserver(IProcessObserver observer);

    final class Stub {
        private static Local local;

        private Stub() {
        }

        public static synchronized IActivityManager asInterface(IBinder binder) {
            if (local == null) {
                local = new Local();
            }
            return local;
        }
    }

    final class Local implements IActivityManager, Application.ActivityLifecycleCallbacks {
        private final List<IProcessObserver> observers = new CopyOnWriteArrayList<>();
        private int started;

        Local() {
            Application app = DeviceWindows.app();
            if (app != null) {
                app.registerActivityLifecycleCallbacks(this);
            }
        }

        @Override
        public void registerProcessObserver(IProcessObserver observer) {
            if (observer != null && !observers.contains(observer)) {
                observers.add(observer);
            }
        }

        @Override
        public void unregisterProcessObserver(IProcessObserver observer) {
            observers.remove(observer);
        }

        private void report(boolean foreground) {
            for (IProcessObserver o : observers) {
                o.onForegroundActivitiesChanged(Process.myPid(), Process.myUid(), foreground);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (started++ == 0) {
                report(true);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (started > 0 && --started == 0) {
                report(false);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
