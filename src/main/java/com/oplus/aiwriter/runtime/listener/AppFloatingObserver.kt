/*
 * Forwards changes in the set of visible tasks, as reported by OplusActivityTaskManager, to one
 * callback held by this singleton. registerTaskInfoChangeListener stores the callback, removes any
 * earlier registration of the shared listener, then registers that listener for both task-count
 * and task-position changes. The lazily built listener calls the stored callback on each change.
 * Remote and missing-method failures are logged and swallowed, so registration can fail without
 * the caller knowing.
 */
package com.oplus.aiwriter.runtime.listener

import android.app.ActivityManager.RunningTaskInfo
import android.app.OplusActivityTaskManager
import android.os.RemoteException
import com.oplus.aiwriter.utils.KitLog
import com.oplus.app.OplusTaskInfoChangeListener

object AppFloatingObserver {

    private const val TAG = "AppFloatingObserver"

    /**
     * Combined with TYPE_TASK_POSITION_CHANGED by bitwise or, so 1 or 2 gives a mask of 3 that
     * requests both kinds of change.
     */
    private const val TYPE_TASK_NUM_CHANGED = 1

    private const val TYPE_TASK_POSITION_CHANGED = 2

    /**
     * Built once on first use, so register and unregister always hand the task manager the same
     * instance.
     */
    private val oplusTaskInfoChangeListener:OplusTaskInfoChangeListener by lazy {
        object : OplusTaskInfoChangeListener() {
            override fun onVisibleTasksInfoChange(visibleTasks: MutableList<RunningTaskInfo>?) {
                super.onVisibleTasksInfoChange(visibleTasks)
                KitLog.debug(TAG, "onVisibleTasksInfoChange")
                callback(visibleTasks)
            }
        }
    }

    /**
     * Read by the listener when an event arrives, so a later register call redirects all following
     * events to the new callback.
     */
    private lateinit var callback: (visibleTasks: MutableList<RunningTaskInfo>?) -> Unit

    /**
     * 注册任务信息变化监听
     */
    @JvmStatic
    fun registerTaskInfoChangeListener(
        callback: (visibleTasks: MutableList<RunningTaskInfo>?) -> Unit
    ) {
        this.callback = callback
        // Removing the shared listener first means a repeated register call does not leave it
        // registered twice.
        unregisterTaskInfoChangeListener()
        val oplusActivityTaskManager = OplusActivityTaskManager.getInstance()
        try {
            val rlt = oplusActivityTaskManager.registerTaskInfoChangeListener(
                oplusTaskInfoChangeListener, TYPE_TASK_NUM_CHANGED or TYPE_TASK_POSITION_CHANGED, 0
            )
            KitLog.debug(TAG, "register rlt:$rlt,oplusTaskInfoChangeListener: $oplusTaskInfoChangeListener, callback: $callback")
        } catch (e: RemoteException) {
            KitLog.error(TAG, "registerTaskInfoChangeListener RemoteException:$e")
        } catch (e: NoSuchMethodError) {
            KitLog.error(TAG, " no registerTaskInfoChangeListener:$e")
        }
    }

    fun unregisterTaskInfoChangeListener() {
        val oplusActivityTaskManager = OplusActivityTaskManager.getInstance()
        try {
            val rlt = oplusActivityTaskManager.unregisterTaskInfoChangeListener(oplusTaskInfoChangeListener)
            KitLog.debug(TAG, " unregisterTaskInfoChangeListener rlt:$rlt")
        } catch (e: RemoteException) {
            KitLog.error(TAG, " unregisterTaskInfoChangeListener RemoteException:$e")
        } catch (e: NoSuchMethodError) {
            KitLog.error(TAG, " no unregisterTaskInfoChangeListener:$e")
        }
    }
}
