/*
 * Drives a first start of the main-page kit under Robolectric and checks each screen it reaches
 * for usability. KitHost.launch and startKit bring up the statement screen and the kit panel. The
 * test answers the two prompts by touch, then opens the main page once for each card, touches that
 * card and waits for the kit fragment that replaces MainPageFragment. faults walks a screen's view
 * tree, scrolling each control or text into view and using hit to find where a touch at its centre
 * lands. assertUsable fails with every collected message.
 */
package com.oplus.aiwriter

import android.graphics.Rect
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.oplus.aiwriter.entrance.UserStatementActivity
import com.oplus.aiwriter.runtimeinterface.widgets.KitInputGenerateView
import com.oplus.aiwriter.subkit.KitHost
import com.oplus.aiwriter.subkit.mainpage.CustomerItemView
import com.oplus.aiwriter.subkit.mainpage.GradientBorderView
import com.oplus.aiwriter.subkit.mainpage.MainPageFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * The way in by touch on a phone of 360 x 740 dp, from a first start: the statement and
 * accessibility prompts, the main page, and the panel each of its kit cards opens. On each screen
 * every shown control and text has a size and lies on the screen (or in its scrolling list), and a
 * touch at a control's centre reaches that control.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
class WalkFromStartTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Labels a view for failure messages as its class name, then #entry name when the id is
     * positive, then its quoted text; a Button with id ok and text OK gives Button#ok "OK".
     */
    private fun name(v: View) = v.javaClass.simpleName + (if (v.id > 0) "#" + v.resources.getResourceEntryName(v.id) else "") +
        ((v as? TextView)?.text?.let { " \"$it\"" } ?: "")

    /** The view a touch at ([x], [y]) of [v]'s window goes to: the topmost clickable one there. */
    private fun hit(v: View, x: Int, y: Int): View? {
        val seen = Rect()
        // A view that is not shown, is clipped away, or whose visible part misses the point can't
        // receive the touch, so its whole subtree is skipped.
        if (!v.isShown || !v.getGlobalVisibleRect(seen) || !seen.contains(x, y)) return null
        // Children are tried from highest z first and, at equal z, from the last drawn, so an
        // overlay is found before what lies beneath; the first child that returns a view wins.
        if (v is ViewGroup) {
            (0 until v.childCount).map { v.getChildAt(it) }.withIndex()
                .sortedWith(compareBy({ -it.value.z }, { -it.index }))
                .forEach { child -> hit(child.value, x, y)?.let { return it } }
        }
        // A group that no child answered takes the touch only if it is clickable; null lets the
        // caller go on to lower siblings.
        return v.takeIf { it.isClickable }
    }

    /** What the user can't use on the screen of [root]: shown controls and texts with no size, off the screen or covered. */
    private fun faults(root: View, out: MutableList<String> = mutableListOf(), v: View = root): List<String> {
        // Hidden views are skipped with their subtrees, so controls inside them are never
        // reported.
        if (!v.isShown) return out
        // A control is any view with a click listener; a text counts only when it is non-empty.
        val control = v.hasOnClickListeners()
        if (control || (v as? TextView)?.text?.isNotEmpty() == true) {
            // Scrolls the enclosing scroll containers until the view is in sight, so list items
            // below the fold are not reported as off the screen.
            v.requestRectangleOnScreen(Rect(0, 0, v.width, v.height), true)
            val at = IntArray(2).also { v.getLocationInWindow(it) }
            val x = at[0] + v.width / 2
            // Window coordinates of the centre: a view at (20, 100) that is 200x48 px gives (120,
            // 124).
            val y = at[1] + v.height / 2
            val seen = Rect()
            val top = hit(root, x, y)
            // Only the first failing check is recorded for each view.
            when {
                v.width == 0 || v.height == 0 -> out += "${name(v)} is ${v.width}x${v.height} px"
                !v.getGlobalVisibleRect(seen) || !seen.contains(x, y) -> out += "${name(v)} at ${at.toList()} is off the screen"
                // A control passes when the touched view is the control or one of its descendants.
                // A null hit gives an empty sequence, so a touch that reaches nothing also fails.
                control && generateSequence(top) { it.parent as? View }.none { it === v } ->
                    out += "${name(v)}: a touch at its centre reaches ${top?.let { name(it) }}"
            }
        }
        // Recursion goes on below a faulty view, so one screen reports all its faults at once.
        if (v is ViewGroup) for (i in 0 until v.childCount) faults(root, out, v.getChildAt(i))
        return out
    }

    /**
     * Comparing with an empty list makes the failure message list every fault under the screen's
     * name.
     */
    private fun assertUsable(screen: String, root: View) = assertEquals(screen, emptyList<String>(), faults(root))

    /** Touches [v] at its centre, as a finger on [root]'s window does. */
    private fun touch(root: View, v: View) {
        val at = IntArray(2).also { v.getLocationInWindow(it) }
        val x = at[0] + v.width / 2f
        val y = at[1] + v.height / 2f
        // Both events share the down time, and the up event comes 50 ms after the down event.
        val time = SystemClock.uptimeMillis()
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        // Idling the main looper runs click handlers, posted work and fragment transactions before
        // the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Depth-first pre-order search that returns the first view of the type, or null.
     */
    private fun <T : View> find(v: View, type: Class<T>): T? = when {
        type.isInstance(v) -> type.cast(v)
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), type) }
        else -> null
    }

    /**
     * Only shown, clickable card views count, in layout order, so an index picks the same card on
     * a freshly opened page.
     */
    private fun cards(v: View): List<View> = when {
        !v.isShown -> emptyList()
        (v is CustomerItemView || v is GradientBorderView) && v.hasOnClickListeners() -> listOf(v)
        v is ViewGroup -> (0 until v.childCount).flatMap { cards(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun fromTheFirstStartEveryScreenATouchReachesIsUsable() {
        // A first start: the statement screen asks for consent, then for the accessibility service.
        val first = KitHost.launch(app, "KitMainPage", agreed = false)
        // With agreed false, the service starts the statement screen and not the panel.
        assertEquals(UserStatementActivity::class.java.name, first.component!!.className)
        // setup() runs the activity through create, start and resume, which brings up the first
        // prompt.
        val statement = Robolectric.buildActivity(UserStatementActivity::class.java, first).setup().get()
        // Confirming the first prompt brings up the second; each must be usable before its
        // positive button is touched.
        repeat(2) {
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertUsable("prompt ${it + 1}", dialog.window!!.decorView)
            touch(dialog.window!!.decorView, dialog.getButton(AlertDialog.BUTTON_POSITIVE))
        }
        // Once both prompts are accepted, the statement screen finishes itself.
        assertTrue(statement.isFinishing)

        // The page text reaches the kit through the start bundle under the text key.
        val page = Bundle().apply { putString("text", "Tokyo is the largest city in Japan, with a population of 37400068. Delhi is the largest city " +
            "in India, with a population of 28514000. Both cities grow every year, and their transport, housing and " +
            "water supply are planned for decades ahead.") }
        val main = KitHost.startKit(app, "KitMainPage", bundle = page)
        assertUsable("main page", main.window.decorView)
        val count = cards(main.window.decorView).size
        assertTrue(count >= 8)
        for (i in 0 until count) {
            // A new panel for each card, since touching a card replaces the main page; launch
            // recycles the kit the previous iteration left.
            val panel = KitHost.startKit(app, "KitMainPage", bundle = page)
            val card = cards(panel.window.decorView)[i]
            card.requestRectangleOnScreen(Rect(0, 0, card.width, card.height), true)
            // Taps closer together than the click throttle allows are dropped.
            Thread.sleep(600)
            touch(panel.window.decorView, card)
            val fragments = panel.supportFragmentManager
            // Waits until the card's kit has replaced the main-page fragment.
            KitHost.waitFor { fragments.fragments.none { it is MainPageFragment } }
            // single() also asserts that exactly one fragment is attached.
            val kit = fragments.fragments.single()
            assertNotEquals("card $i", MainPageFragment::class.java, kit.javaClass)
            // A condition that never holds runs the looper for the full 8 s, giving asynchronous
            // loading time to finish.
            KitHost.waitFor { false }
            assertUsable(kit.javaClass.simpleName, panel.window.decorView)
            // An input page's Generate button, where the page text already allows it.
            val generate = find(panel.window.decorView, KitInputGenerateView::class.java)?.generateBtn
            // The Generate button is touched only when the page text has already enabled it, and
            // the result screen is checked as well.
            if (generate?.isEnabled == true) {
                touch(panel.window.decorView, generate)
                KitHost.waitFor { false }
                assertUsable("${kit.javaClass.simpleName} result", panel.window.decorView)
            }
        }
    }
}
