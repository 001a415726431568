/*
 * Applies an activity's window layout and relays fold and permission events back to it.
 * setupWindow lays out the window by style. Then, for a foldable activity with fold support, it
 * sets the orientation for the current state and registers an observer that reapplies orientation
 * and calls onFoldChanged on each change. removeFoldObserver unregisters that observer. Permission
 * results are split into granted and denied lists.
 */
package activity.fold

import base.BaseActivity
import util.FoldStateManager
import util.WindowUtils
import android.content.pm.PackageManager
import android.graphics.Color
import android.view.MenuItem
import androidx.core.view.WindowCompat
import com.garberex.appcompat.theme.a_2
import java.lang.ref.WeakReference

class ActivityWindowHelper constructor(private val activity: BaseActivity) {

    companion object {
        /**
         * Results carrying any other request code skip the granted/denied split entirely.
         */
        const val REQUEST_OPEN_PERMISSIONS = 1000
    }

    private val allowedPermissions = ArrayList<String>()
    private val deniedPermissions = ArrayList<String>()
    private val pendingPermissions = ArrayList<String>()
    private lateinit var observer: FoldStatusObserver

    private class FoldStatusObserver(activity: BaseActivity)
        : FoldStateManager.FoldStatusListener {

        /**
         * The reference is weak, so the observer never keeps the activity alive; once it is
         * collected, changes are ignored.
         */
        private val activityRef = WeakReference(activity)

        override fun onFoldStatusChanged(foldStatus: Int) {
            activityRef.get()?.run {
                requestedOrientation = getOrientationFor(foldStatus)
                onFoldChanged(foldStatus)
            }
        }
    }

    fun setupWindow() {
        // Style 1 goes edge to edge under a transparent status bar, style 0 uses the standard
        // layout, and any other value changes nothing.
        when (activity.getWindowStyle()) {
            1 -> WindowCompat.setDecorFitsSystemWindows(
                activity.window,
                false
            ).also { activity.window.statusBarColor = Color.TRANSPARENT }

            0 -> {
                activity.run {
                    WindowUtils.applyLayout(this)
                    supportActionBar?.setDisplayHomeAsUpEnabled(isHomeAsUpEnabled())
                }
            }
        }


        a_2.i().b(activity)
        if (activity.isFoldable()) {
            FoldStateManager.attach(activity)
            if (FoldStateManager.isSupported()) {
                activity.requestedOrientation =
                    activity.getOrientationFor(FoldStateManager.currentOrientation())
                observer = FoldStatusObserver(activity)
                FoldStateManager.addObserver(observer)
            }
        }
    }

    fun removeFoldObserver() {
        if (activity.isFoldable() && FoldStateManager.isSupported()){
            // This uses the same guard as registration; observer is assigned only in setupWindow,
            // so that must run first.
            FoldStateManager.removeObserver(observer)
        }
    }

    fun onMenuItemSelected(item: MenuItem){
        if(item.itemId == android.R.id.home){
            activity.finish()
        }
    }

   fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (requestCode == REQUEST_OPEN_PERMISSIONS) {
            // An empty result array calls neither callback, yet pending permissions still
            // dispatch.
            if (grantResults.isNotEmpty()) {
                val granted = ArrayList<String>()
                val denied = ArrayList<String>()
                // Entries pair by index: [CAMERA, RECORD_AUDIO] with [GRANTED, DENIED] gives
                // granted [CAMERA] and denied [RECORD_AUDIO]. Both callbacks run even when a list
                // is empty.
                for (i in permissions.indices) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        granted.add(permissions[i])
                    } else {
                        denied.add(permissions[i])
                    }
                }
                activity.onPermissionsGranted(granted)
                activity.onPermissionsDenied(denied)
            }
        }
        // 分发延迟请求
        dispatchPendingPermissions()
    }

    /**
     * This runs after every permission result, whatever its request code.
     */
    private fun dispatchPendingPermissions() {
        activity.onPendingPermissions(pendingPermissions)
    }
}
