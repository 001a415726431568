package com.oplus.aiwriter.entrance

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import com.oplus.aiwriter.configmanager.bean.ConfigInfoBean
import com.oplus.aiwriter.configmanager.config.ConfigInfoStorage
import com.oplus.aiwriter.entrance.entry.FloatBubbleView
import com.oplus.aiwriter.entrance.setting.SettingsActivity
import com.oplus.aiwriter.runtime.KitService
import com.oplus.aiwriter.subkit.KitHost
import com.oplus.aiwriter.utils.PreferenceUtils
import com.oplus.view.inputmethod.OplusInputMethodManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWindowManagerImpl

/**
 * The floating bubble: it comes up with the keyboard on a white-listed page; its close button:
 * four closes close the bubble, the fifth brings up the alert whose first row opens settings, and
 * closing the alert starts the count again.
 */
@RunWith(RobolectricTestRunner::class)
class FloatBubbleTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun fifthCloseBringsUpTheAlertWhoseFirstRowOpensSettings() {
        // Counts only the closes that reach the listener; the alert's own close is counted here as
        // well.
        var closes = 0
        val bubble = FloatBubbleView(context, object : FloatBubbleView.OperationListener {
            override fun onCancelClick(onlyClose: Boolean?) {
                closes++
            }

            override fun onCardClick() = Unit

            override fun updateWindowLayout(width: Int, height: Int) = Unit
        })
        val cancel = bubble.findViewById<View>(R.id.capsule_cancel)
        // Each of the first four closes goes straight to the listener and shows no dialog.
        repeat(4) { cancel.performClick() }
        assertEquals(4, closes)
        assertNull(ShadowDialog.getLatestDialog())

        // The fifth close shows the alert instead of calling the listener, so the count stays at
        // 4.
        cancel.performClick()
        assertEquals(4, closes)
        val alert = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(alert.isShowing)

        // The first row is clicked with no view at position 0; idling the main looper then runs
        // the posted work that starts settings and closes the bubble.
        alert.listView.performItemClick(null, 0, 0)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(5, closes)
        assertEquals(SettingsActivity::class.java.name, shadowOf(context).nextStartedActivity.component?.className)
        // The stored close count is back to 0, so the next four closes again close only the
        // bubble; -1 would mean the key is gone.
        assertEquals(0, PreferenceUtils.getValue<Int>(context, "closeCount", -1))
    }

    @Test
    fun keyboardUpOnAPageOfTheBundledWhiteListShowsTheBubble() =
        // A fresh device (nothing fetched or stored, the network switch off, a keyboard app set) on a
        // page of the bundled white list.
        assertKeyboardUpShowsTheBubble("com.example.keyboard/.Keyboard")

    /** With no default keyboard set on the device, the keyboard coming up on a white-listed page still shows the bubble. */
    @Test
    fun keyboardUpWithNoDefaultKeyboardSetShowsTheBubble() = assertKeyboardUpShowsTheBubble(null)

    private fun assertKeyboardUpShowsTheBubble(defaultInputMethod: String?) {
        // Base infos at version 0, as on a device that has fetched none, so the bundled white list
        // is what the page is checked against.
        ConfigInfoStorage.putAllBaseInfos(context, ConfigInfoBean(version = 0))
        PreferenceUtils.putValue(context, "key_network_switch_state", false)
        // Passing null clears the setting, which is the case the second test covers.
        Settings.Secure.putString(context.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD, defaultInputMethod)
        // The top task is the page checked against the white list.
        shadowOf(context.getSystemService(ActivityManager::class.java)).setTasks(listOf(ActivityManager.RunningTaskInfo().apply {
            topActivity = ComponentName("com.xingin.xhs", "com.xingin.capa.post.platform.activity.CapaPostNotePlatformActivity")
        }))
        val intent = Intent().setClassName(context, KitService::class.java.name)
        val service = Robolectric.buildService(KitService::class.java, intent).create()
        val windows = Shadow.extract<ShadowWindowManagerImpl>(service.get().getSystemService(WindowManager::class.java))
        // Raising the keyboard is what prompts the service to add the bubble window.
        OplusInputMethodManager.getInstance().setInputMethodVisible(true)
        // The bubble is added later, so the test waits on the window manager's views instead of
        // checking at once.
        KitHost.waitFor { windows.views.any { it is FloatBubbleView } }
        assertTrue(windows.views.any { it is FloatBubbleView })
        // The keyboard stand-in and the bubble's manager are process-wide: both go for the next test.
        OplusInputMethodManager.getInstance().setInputMethodVisible(false)
        service.unbind().destroy()
    }
}
