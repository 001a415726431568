package com.oplus.aiwriter;

import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;

import com.oplus.aiwriter.utils.ApplicationHolder;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: starts the program under Robolectric, its host here, from the manifest, and prints
 * what came up.
 */
public final class StartMain {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Host.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Runs inside Robolectric's sandbox. */
    @RunWith(RobolectricTestRunner.class)
    public static class Host {
        @Test
        public void start() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("application: " + app.getClass().getName() + " (" + app.getPackageName() + ")");
            System.out.println("ApplicationHolder.application: " + ApplicationHolder.INSTANCE.getApplication());
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES | PackageManager.GET_PROVIDERS);
            if (info.activities != null) {
                for (ActivityInfo a : info.activities) {
                    System.out.println("activity: " + a.name + state(a.name));
                }
            }
            if (info.services != null) {
                for (ServiceInfo s : info.services) {
                    System.out.println("service: " + s.name + state(s.name));
                }
            }
            if (info.providers != null) {
                for (ProviderInfo p : info.providers) {
                    System.out.println("provider: " + p.name + state(p.name));
                }
            }
        }

        private static String state(String className) {
            try {
                Class.forName(className);
                return "";
            } catch (ClassNotFoundException e) {
                return " (not in the build yet)";
            }
        }
    }
}
