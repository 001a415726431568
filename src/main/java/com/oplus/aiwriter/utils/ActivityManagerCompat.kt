/*
 * Passes process events from the system on to registered IProcessObserverCallback listeners:
 * foreground-activity changes and process deaths. Foreground-service changes are dropped.
 * Callbacks sit in a copy-on-write list. The first registration hooks a single system observer,
 * and emptying the list unhooks it. When SystemVersionUtils.isAndroid13OrLater() is true, that
 * hook goes through an activity manager binder that is fetched once and cached on the main thread.
 * Otherwise it goes through ProcessObserverManager. Both observer objects forward to the same
 * notify methods.
 */
package com.oplus.aiwriter.utils

import android.content.Context
import android.os.IBinder
import com.oplus.wrapper.app.IActivityManager
import com.oplus.wrapper.app.IProcessObserver
import com.oplus.wrapper.os.ServiceManager
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import processobserver.ProcessObserver
import processobserver.ProcessObserverManager

object ActivityManagerCompat {
    private const val TAG = "ActivityManagerCompat"
    private var activityManager: IActivityManager? = null
    /**
     * Copy-on-write so the notify loops can iterate while callbacks are added or removed. The list
     * size also decides when the system observer is hooked or unhooked.
     */
    private val mProcessObserverCallbacks = CopyOnWriteArrayList<IProcessObserverCallback>()

    /**
     * Lazy, so the same instance is passed to both register and unregister on
     * ProcessObserverManager.
     */
    private val processObserver: ProcessObserver by lazy {
        object : ProcessObserver {
            override fun onForegroundActivitiesChanged(pid: Int, uid: Int, hasForegroundActivities: Boolean) {
                notifyForegroundActivitiesChanged(pid, uid, hasForegroundActivities)
            }

            /**
             * Foreground-service changes are not forwarded to any callback.
             */
            override fun onForegroundServicesChanged(pid: Int, uid: Int, fgServiceTypes: Int) {

            }

            override fun onProcessDied(pid: Int, uid: Int) {
                notifyProcessDied(pid, uid)
            }
        }
    }

    /**
     * One lazily created instance, so the binder receives the same object when registering and
     * unregistering.
     */
    private val sysProcessObserver: IProcessObserver by lazy {
        object : IProcessObserver {
            override fun onForegroundActivitiesChanged(pid: Int, uid: Int, hasForegroundActivities: Boolean) {
                notifyForegroundActivitiesChanged(pid, uid, hasForegroundActivities)
            }

            override fun onForegroundServicesChanged(pid: Int, uid: Int, fgServiceTypes: Int) {

            }

            override fun onProcessDied(pid: Int, uid: Int) {
                notifyProcessDied(pid, uid)
            }
        }
    }

    @JvmStatic
    private suspend fun getService(): IActivityManager = withContext(Dispatchers.Main.immediate) {
        if (activityManager == null) {
            val service = loadService()
            activityManager = service
            service
        } else {
            activityManager!!
        }
    }

    @JvmStatic
    private fun loadService(): IActivityManager {
        // Looks up the activity service binder, and asInterface wraps it as IActivityManager.
        val service: IBinder = ServiceManager.getService(Context.ACTIVITY_SERVICE)
        KitLog.debug(TAG, "service loaded")
        return IActivityManager.Stub.asInterface(service)
    }

    internal fun notifyForegroundActivitiesChanged(pid: Int, uid: Int, hasForegroundActivities: Boolean) {
        mProcessObserverCallbacks.forEach { callback ->
            callback.onForegroundActivitiesChanged(pid, uid, hasForegroundActivities)
        }
    }

    @JvmStatic
    internal fun notifyProcessDied(pid: Int, uid: Int) {
        mProcessObserverCallbacks.forEach { callback ->
            callback.onProcessDied(pid, uid)
        }
    }

    @JvmStatic
    fun registerCallback(callback: IProcessObserverCallback) {
        // A callback that is already present is ignored, so each callback gets every event once.
        if (!mProcessObserverCallbacks.contains(callback)) {
            mProcessObserverCallbacks.add(callback)
            // Only the step from zero to one callback hooks the system observer. Adding A and then
            // B registers once.
            if (mProcessObserverCallbacks.size == 1) {
                registerProcessObserver()
            }
        }
    }

    @JvmStatic
    private fun registerProcessObserver() {
        KitLog.debug(TAG, "registerProcessObserver")
        if (SystemVersionUtils.isAndroid13OrLater()) {
            // The binder call runs in a newly launched coroutine, so registerCallback returns
            // before the observer is actually registered.
            MainScope().launch {
                getService().registerProcessObserver(sysProcessObserver)
            }
        } else {
            ProcessObserverManager.registerProcessObserver(processObserver)
        }
    }

    @JvmStatic
    fun unregisterCallback(callback: IProcessObserverCallback) {
        mProcessObserverCallbacks.remove(callback)
        // This check runs after any remove call, including one for a callback that was never
        // added. If the list is then empty, unregistration is issued.
        if (mProcessObserverCallbacks.isEmpty()) {
            unregisterProcessObserver()
        }
    }

    @JvmStatic
    private fun unregisterProcessObserver() {
        KitLog.debug(TAG, "unregisterProcessObserver")
        if (SystemVersionUtils.isAndroid13OrLater()) {
            // Like registration, this is launched asynchronously and finishes after
            // unregisterCallback returns.
            MainScope().launch {
                getService().unregisterProcessObserver(sysProcessObserver)
            }
        } else {
            ProcessObserverManager.unregisterProcessObserver(processObserver)
        }
    }
}
