// Stand-in for the device OS app-switch notifier (com.oplus.app.OplusAppSwitchManager): reports
// activities of the watched packages/classes coming to and leaving the foreground. What this process
// can see are its own activities, followed through the application's lifecycle callbacks.
package com.oplus.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

public final class OplusAppSwitchManager {

    public interface OnAppSwitchObserver {
        void onAppEnter(OplusAppEnterInfo info);

        void onAppExit(OplusAppExitInfo info);

        void onActivityEnter(OplusAppEnterInfo info);

        void onActivityExit(OplusAppExitInfo info);
    }

    private static final OplusAppSwitchManager INSTANCE = new OplusAppSwitchManager();

    private final Map<OnAppSwitchObserver, OplusAppSwitchConfig> observers = new LinkedHashMap<>();
    private Application registeredOn;
    private Activity lastPaused;

    private final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityResumed(Activity activity) {
            OplusAppEnterInfo enter = new OplusAppEnterInfo();
            enter.targetName = activity.getComponentName().getClassName();
            enter.targetPackageName = activity.getPackageName();
            for (Map.Entry<OnAppSwitchObserver, OplusAppSwitchConfig> e : snapshot().entrySet()) {
                if (matches(e.getValue(), activity)) {
                    e.getKey().onActivityEnter(enter);
                }
            }
            Activity left = lastPaused;
            lastPaused = null;
            if (left == null || left == activity) {
                return;
            }
            OplusAppExitInfo exit = new OplusAppExitInfo();
            exit.targetName = left.getComponentName().getClassName();
            exit.resumingPackageName = activity.getPackageName();
            exit.resumingActivityName = activity.getComponentName().getClassName();
            for (Map.Entry<OnAppSwitchObserver, OplusAppSwitchConfig> e : snapshot().entrySet()) {
                if (matches(e.getValue(), left)) {
                    e.getKey().onActivityExit(exit);
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            lastPaused = activity;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    private OplusAppSwitchManager() {
    }

    public static OplusAppSwitchManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean registerAppSwitchObserver(Context context, OnAppSwitchObserver observer,
            OplusAppSwitchConfig config) {
        observers.put(observer, config);
        Application app = (Application) context.getApplicationContext();
        if (registeredOn == null && app != null) {
            app.registerActivityLifecycleCallbacks(callbacks);
            registeredOn = app;
        }
        return true;
    }

    public synchronized boolean unregisterAppSwitchObserver(Context context, OnAppSwitchObserver observer) {
        boolean removed = observers.remove(observer) != null;
        if (observers.isEmpty() && registeredOn != null) {
            registeredOn.unregisterActivityLifecycleCallbacks(callbacks);
            registeredOn = null;
        }
        return removed;
    }

    private synchronized Map<OnAppSwitchObserver, OplusAppSwitchConfig> snapshot() {
        return new LinkedHashMap<>(observers);
    }

    private static boolean matches(OplusAppSwitchConfig config, Activity activity) {
        return config.activities.contains(activity.getComponentName().getClassName())
                || config.packages.contains(activity.getPackageName());
    }
}
