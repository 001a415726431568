// Support for the device OS stand-ins (not an OS class): what a phone showing one normal,
// full-screen window reports. The window is the top task this process may see through
// ActivityManager (on a device, the caller's own tasks), filling the display.
package stubsupport;

import android.app.ActivityManager;
import android.app.ActivityThread;
import android.app.Application;
import android.content.ComponentName;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import java.util.Collections;
import java.util.List;

public final class DeviceWindows {
    /** WindowConfiguration.WINDOWING_MODE_FULLSCREEN. */
    public static final int WINDOWING_MODE_FULLSCREEN = 1;

    private DeviceWindows() {
    }

    public static Application app() {
        return ActivityThread.currentApplication();
    }

    /** The visible tasks, top first: on a phone with one normal window, just the top task. */
    public static List<ActivityManager.RunningTaskInfo> visibleTasks() {
        Application app = app();
        if (app == null) {
            return Collections.emptyList();
        }
        ActivityManager am = app.getSystemService(ActivityManager.class);
        List<ActivityManager.RunningTaskInfo> tasks = am == null ? null : am.getRunningTasks(1);
        return tasks == null ? Collections.emptyList() : tasks;
    }

    public static ComponentName topActivity() {
        List<ActivityManager.RunningTaskInfo> tasks = visibleTasks();
        return tasks.isEmpty() ? null : tasks.get(0).topActivity;
    }

    /** The whole display. */
    public static Rect displayFrame() {
        Application app = app();
        if (app == null) {
            return new Rect();
        }
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        return new Rect(0, 0, dm.widthPixels, dm.heightPixels);
    }
}
