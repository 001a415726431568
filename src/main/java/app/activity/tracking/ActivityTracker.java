/*
 * Keeps a last-in-first-out record of activities by hooking the application's lifecycle callbacks
 * once register is called. Creation pushes a weak reference onto the stack and destruction removes
 * one matching entry. Both changes go through synchronized methods, so the stack is guarded by the
 * tracker's own lock.
 */
package app.activity.tracking;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.Stack;

public class ActivityTracker {
    /**
     * Entries hold weak references. An activity that is collected without a destroy callback
     * leaves an entry whose get() returns null, and removal skips such entries, so they stay in
     * the stack.
     */
    private final Stack<WeakReference<Activity>> activityStack = new Stack<>();
    
    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            pushActivity(activity);
        }
        
        @Override
        public void onActivityDestroyed(Activity activity) {
            removeActivity(activity);
        }
        
        @Override
        public void onActivityStarted(Activity activity) {
        }
        
        @Override
        public void onActivityResumed(Activity activity) {
        }
        
        @Override
        public void onActivityPaused(Activity activity) {
        }
        
        @Override
        public void onActivityStopped(Activity activity) {
        }
        
        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    };
    
    private synchronized void pushActivity(Activity activity) {
        if (activity == null) return;
        activityStack.push(new WeakReference<>(activity));
    }
    
    // Removes the most recent entry whose activity has the same simple class name.
    private synchronized void removeActivity(Activity activity) {
        if (activity == null) return;
        // Scans from the top down. With two live instances of the same class, destroying either
        // one removes the newer entry. An exception on any index is swallowed and the scan moves
        // on to the next lower one.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            try {
                WeakReference<Activity> ref = activityStack.get(i);
                if (ref != null) {
                    Activity activityInStack = ref.get();
                    if (activityInStack != null && activityInStack.getClass().getSimpleName()
                            .equals(activity.getClass().getSimpleName())) {
                        activityStack.remove(i);
                        return;
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }
    
    /**
     * A null application is ignored, and activities created before this call are never pushed.
     */
    public void register(Application application) {
        if (application != null) {
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }
}
