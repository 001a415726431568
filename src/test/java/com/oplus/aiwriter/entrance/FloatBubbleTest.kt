package com.oplus.aiwriter.entrance

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.oplus.aiwriter.entrance.entry.FloatBubbleView
import com.oplus.aiwriter.entrance.setting.SettingsActivity
import com.oplus.aiwriter.utils.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The floating bubble's close button: four closes close the bubble, the fifth brings up the alert
 * whose first row opens settings, and closing the alert starts the count again.
 */
@RunWith(RobolectricTestRunner::class)
class FloatBubbleTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun fifthCloseBringsUpTheAlertWhoseFirstRowOpensSettings() {
        var closes = 0
        val bubble = FloatBubbleView(context, object : FloatBubbleView.OperationListener {
            override fun onCancelClick(onlyClose: Boolean?) {
                closes++
            }

            override fun onCardClick() = Unit

            override fun updateWindowLayout(width: Int, height: Int) = Unit
        })
        val cancel = bubble.findViewById<View>(R.id.capsule_cancel)
        repeat(4) { cancel.performClick() }
        assertEquals(4, closes)
        assertNull(ShadowDialog.getLatestDialog())

        cancel.performClick()
        assertEquals(4, closes)
        val alert = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(alert.isShowing)

        alert.listView.performItemClick(null, 0, 0)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(5, closes)
        assertEquals(SettingsActivity::class.java.name, shadowOf(context).nextStartedActivity.component?.className)
        assertEquals(0, PreferenceUtils.getValue<Int>(context, "closeCount", -1))
    }
}
