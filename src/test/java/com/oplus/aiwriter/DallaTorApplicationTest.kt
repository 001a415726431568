package com.oplus.aiwriter

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.runtimeinterface.activity.ActivityObservable
import com.oplus.aiwriter.utils.ApplicationHolder
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The manifest's application starts: it is held by ApplicationHolder, and the main-process setup
 * runs only in the process named after the package.
 */
@RunWith(RobolectricTestRunner::class)
class DallaTorApplicationTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun startsInTheMainProcessAndRunsItsSetup() {
        assertTrue(app is DallaTorApplication)
        assertSame(app, ApplicationHolder.application)
        assertTrue(AppContextProvider.isContextInitialized)
        // displayStatus is set to true first, so finding it false afterwards proves that
        // onCreate's main-process setup ran.
        ActivityObservable.displayStatus = true
        app.onCreate()
        assertFalse(ActivityObservable.displayStatus)
    }

    @Test
    fun anotherProcessSkipsTheSetup() {
        val activityManager = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // The only process listed for this pid is named "<package>:remote". The process-name check
        // therefore fails, the setup is skipped and displayStatus stays true.
        shadowOf(activityManager).setProcesses(listOf(ActivityManager.RunningAppProcessInfo().apply {
            processName = app.packageName + ":remote"
            pid = Process.myPid()
        }))
        ActivityObservable.displayStatus = true
        app.onCreate()
        assertTrue(ActivityObservable.displayStatus)
    }
}
