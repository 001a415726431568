package com.oplus.aiwriter.utils

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.oplus.aiwriter.common.base.AppContextProvider

/**
 * Starts activities for the app. Failures are logged and reported as false, never thrown.
 */
object ActivityLauncher {
    private const val TAG = "ActivityLauncher"
    private const val EXTRA_TASK_ID = "launch_task_id"

    @JvmStatic
    fun startActivitySafely(context: Context?, intent: Intent, options: Bundle?): Boolean {
        // A null context falls back to the application context, which is not an activity. The
        // intent then needs FLAG_ACTIVITY_NEW_TASK for the start to succeed.
        val ctx = context ?: AppContextProvider.appContext
        return try {
            ctx.startActivity(intent, options)
            true
        } catch (e: Exception) {
            KitLog.error(TAG, "startActivity $intent failed: ${e.message}")
            false
        }
    }

    // Other names callers use for startActivitySafely.
    fun startActivity(context: Context?, intent: Intent, options: Bundle?) = startActivitySafely(context, intent, options)
    /**
     * This name delivers no result; it is the same plain start.
     */
    fun startActivityForResult(context: Context?, intent: Intent, options: Bundle?) = startActivitySafely(context, intent, options)
    fun launch(context: Context?, intent: Intent, options: Bundle?) = startActivitySafely(context, intent, options)

    /** Marks the intent for the given task: it is started there by [startActivityInTask]. */
    @JvmStatic
    fun applyTaskId(intent: Intent, taskId: Int) {
        intent.putExtra(EXTRA_TASK_ID, taskId)
        // Needed because startActivityInTask starts through the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    /**
     * Starts the activity in the task [taskId] (the calling app's) when the OS allows launching
     * into a task; otherwise in a new task.
     */
    @JvmStatic
    fun startActivityInTask(intent: Intent, taskId: Int): Boolean {
        applyTaskId(intent, taskId)
        val context = AppContextProvider.appContext
        // Throwable, not only Exception, is caught, so a platform without this call falls back to
        // a plain start.
        val options = try {
            ActivityOptions.makeBasic().apply { setLaunchTaskId(taskId) }.toBundle()
        } catch (e: Throwable) {
            KitLog.warn(TAG, "launch into task $taskId not allowed: ${e.message}")
            null
        }
        if (options != null) {
            try {
                context.startActivity(intent, options)
                return true
            } catch (e: SecurityException) {
                KitLog.warn(TAG, "start in task $taskId refused: ${e.message}")
            } catch (e: Exception) {
                KitLog.error(TAG, "startActivity $intent failed: ${e.message}")
                return false
            }
        }
        return startActivitySafely(context, intent, null)
    }
}
