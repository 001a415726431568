package com.oplus.aiwriter;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.oplus.aiwriter.configmanager.KitConfigInfoManager;
import com.oplus.aiwriter.runtimeinterface.activity.KitPanelActivity;
import com.oplus.aiwriter.sdk.IState;
import com.oplus.aiwriter.subkit.KitHost;
import com.oplus.aiwriter.utils.ApplicationHolder;
import com.oplus.aiwriter.utils.PreferenceUtils;
import com.oplus.aiwriter.utils.TimeUtils;

import java.util.function.BooleanSupplier;

import dallator.IKitCallback;
import dallator.IKitService;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the program under Robolectric, its host here, from the manifest, and prints
 * what came up; then, as a note app would, binds the kit service, registers its callback, starts and destroys the
 * main page, then starts, stops and destroys a writing kit (correction).
 */
public final class StartMain {

    /**
     * The test runs through JUnitCore so that Robolectric builds its sandbox from the manifest.
     * runClasses prints nothing itself, so failure traces are printed here, and the exit code is 0
     * only on success.
     */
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
        private static final String NOTE = "com.coloros.note";
        private static final String MAIN_PAGE = "KitMainPage";
        private static final String CORRECTION = "correction";

        @Test
        public void start() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("application: " + app.getClass().getName() + " (" + app.getPackageName() + ")");
            System.out.println("ApplicationHolder.application: " + ApplicationHolder.INSTANCE.getApplication());
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES | PackageManager.GET_PROVIDERS);
            // A PackageInfo array stays null when the manifest declares nothing of that kind.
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
            startMainPage(app);
        }

        /**
         * The device: a note app's page on top, the user statement agreed (and checked today) as the statement
         * and settings screens store it.
         */
        private static void startMainPage(Application app) throws Exception {
            // These values are stored under the keys the statement and settings screens write. The
            // agreement-check day is today's date in yyyyMMdd form.
            PreferenceUtils.putValue(app, "user_statement_switch_state", true);
            PreferenceUtils.putValue(app, "accessibility_switch_state", true);
            PreferenceUtils.putValue(app, "check_agreement_update_day", TimeUtils.formatCurrentDate("yyyyMMdd"));
            // The only running task has the note activity on top, as if the note app were in the
            // foreground.
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.taskId = 7;
            task.numActivities = 2;
            task.topActivity = new ComponentName(NOTE, NOTE + ".NoteActivity");
            shadowOf(app.getSystemService(ActivityManager.class)).setTasks(java.util.Collections.singletonList(task));

            // The service is found by its action, so the class declared in the manifest is used.
            // If nothing resolves, serviceInfo throws a NullPointerException.
            Intent intent = new Intent().setPackage(app.getPackageName()).setAction("com.oplus.aiwriter.entrance.action.MAIN");
            ServiceInfo info = app.getPackageManager().resolveService(intent, 0).serviceInfo;
            intent.setClassName(app, info.name);
            @SuppressWarnings("unchecked")
            ServiceController<? extends android.app.Service> controller =
                    Robolectric.buildService((Class<? extends android.app.Service>) Class.forName(info.name), intent).create();
            // onBind is called directly on the created service, and the returned binder is used
            // in-process.
            IBinder binder = controller.get().onBind(intent);
            IKitService service = IKitService.Stub.asInterface(binder);
            System.out.println("bound: " + info.name + " -> " + binder.getInterfaceDescriptor());
            service.registerCallback(NOTE, new IKitCallback.Stub() {
                @Override
                public Bundle onKitCall(String kitName, String methodName, Bundle bundle) {
                    System.out.println("callback onKitCall: " + kitName + " " + methodName);
                    return null;
                }

                @Override
                public void onKitStateChange(String kitName, int state) {
                    System.out.println("callback onKitStateChange: " + kitName + " " + IState.Companion.fromValue(state));
                }

                @Override
                public void onKitError(String kitName, int code, String msg) {
                    System.out.println("callback onKitError: " + kitName + " " + code + " " + msg);
                }

                @Override
                public void onForceStop() {
                    System.out.println("callback onForceStop");
                }
            });
            System.out.println("KitMainPage enabled (bundled kit config): " + kitEnabled(app));

            service.startKit(NOTE, MAIN_PAGE, new Bundle());
            Intent[] started = new Intent[1];
            // The one-element array lets the lambda keep the intent. getNextStartedActivity
            // consumes each intent, so it has to be stored on the first non-null read.
            waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
            if (started[0] == null) {
                System.out.println("no panel was started");
                return;
            }
            System.out.println("started: " + started[0].getComponent().getClassName() + ", start_fragment_class="
                    + started[0].getSerializableExtra("start_fragment_class"));
            KitPanelActivity panel = Robolectric.buildActivity(KitPanelActivity.class, started[0]).setup().get();
            Fragment shown = panel.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            System.out.println("panel shows in fragment_container: " + (shown == null ? null : shown.getClass().getName())
                    + ", view shown: " + (shown != null && shown.getView() != null && shown.getView().isShown()));
            // A check that is never true always runs the full 3 s, pumping the main looper so that
            // queued state callbacks are delivered and printed.
            waitFor(() -> false); // the state callbacks arrive

            service.destroyKit(NOTE, MAIN_PAGE);
            // After destroyKit on the main page, the panel is expected to finish.
            waitFor(panel::isFinishing);
            System.out.println("after destroyKit, panel finishing: " + panel.isFinishing());

            // A writing kit needs a signed-in account (this flavour) and a validated network.
            shadowOf(AccountManager.get(app)).addAccount(new Account("user", "com.example.account"));
            KitHost.Companion.online(app);
            service.startKit(NOTE, CORRECTION, new Bundle());
            // Starting a writing kit gets 20 s instead of the default 3 s.
            waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null, 20_000);
            if (started[0] == null) {
                System.out.println("no panel was started for " + CORRECTION);
                return;
            }
            panel = Robolectric.buildActivity(KitPanelActivity.class, started[0]).setup().get();
            shown = panel.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            System.out.println(CORRECTION + " panel shows: " + (shown == null ? null : shown.getClass().getName()));
            waitFor(() -> false);
            service.stopKit(NOTE, CORRECTION);
            waitFor(panel::isFinishing);
            System.out.println("after stopKit, panel finishing: " + panel.isFinishing());
            waitFor(() -> false);
            // Destroying a kit other than the main page leaves the panel to the stop (KitRunningTime.destroyKit).
            service.destroyKit(NOTE, CORRECTION);
            waitFor(() -> false);
            // Unbind runs before destroy, following the service lifecycle order.
            controller.unbind().destroy();
        }

        private static boolean kitEnabled(Application app) {
            try {
                // isKitEnabled is a suspend function. Java calls it through runBlocking, passing
                // the continuation itself. An interrupt reports the kit as disabled.
                return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> KitConfigInfoManager.isKitEnabled(app, MAIN_PAGE, continuation));
            } catch (InterruptedException e) {
                return false;
            }
        }

        /** Runs the main looper until the check holds, at most 3 s. */
        private static void waitFor(BooleanSupplier check) throws InterruptedException {
            waitFor(check, 3_000);
        }

        /** Runs the main looper until the check holds, at most [millis] ms. */
        private static void waitFor(BooleanSupplier check, long millis) throws InterruptedException {
            // The deadline is wall-clock time. Each round idles the main looper, then sleeps 20 ms
            // so that background threads can post more work.
            long end = System.currentTimeMillis() + millis;
            while (!check.getAsBoolean() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // A final idle runs whatever was posted after the last check, including when time ran
            // out.
            shadowOf(Looper.getMainLooper()).idle();
        }

        private static String state(String className) {
            try {
                Class.forName(className);
                return "";
            } catch (ClassNotFoundException e) {
                // A class named in the manifest but absent from the classpath is reported in the
                // listing instead of failing the run.
                return " (not in the build yet)";
            }
        }
    }
}
