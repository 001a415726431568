package com.oplus.aiwriter.runtime

import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.oplus.splitscreen.OplusSplitScreenManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The panel's window watch: once the observers are registered, split screen and the Home key reach
 * each action observer; after unregistering, nothing does.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class KitWindowStateManagerTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    /**
     * Both event kinds go into one list so the test also checks their relative order.
     */
    private val events = mutableListOf<Any>()
    private val observer = object : ActionObserver {
        override fun onAppStateChanged(event: ActionEvent) {
            events.add(event)
        }

        override fun onWindowStateChanged(code: WindowState) {
            events.add(code)
        }
    }

    private fun pressHome() {
        // The Home key reaches apps as this broadcast with reason "homekey"; idling delivers it to
        // the receivers.
        context.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun tearDown() {
        // The manager is an object that outlives the test, so the observer and the split-screen
        // flag are reset here.
        KitWindowStateManager.unRegisterActionObserver(observer)
        OplusSplitScreenManager.getInstance().setInSplitScreenMode(false)
    }

    @Test
    fun splitScreenAndHomeKeyReachObserversUntilUnregistered() {
        // The observer is added before the system watches start, so it hears the first change.
        KitWindowStateManager.registerActionObserver(observer)
        KitWindowStateManager.registerAllObservers(context)

        OplusSplitScreenManager.getInstance().setInSplitScreenMode(true)
        pressHome()
        assertEquals(listOf<Any>(WindowState.WINDOW_SPLIT_SCREEN, ActionEvent.ACTION_BACKGROUND), events)

        KitWindowStateManager.unregisterAllObservers(context)
        OplusSplitScreenManager.getInstance().setInSplitScreenMode(false)
        pressHome()
        // Still the two earlier events: neither the split-screen change nor the Home key arrived
        // after unregistering.
        assertEquals(2, events.size)
    }
}
