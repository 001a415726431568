/*
 * Tracks the one current KitPanelActivity and relays its lifecycle to weakly held
 * ActivityLifecycleListener observers. notifyActivityCreated swaps in the new activity, finishes
 * the previous one and dispatches onRestore, while an accepted notifyActivityDestroyed dispatches
 * onAttach and forgets the activity. Top-fragment show and hide map to onDetach and onResume, and
 * notifyPreRemoveActivity sends onFinish only while the activity is active. clearHistory stores
 * the activity's hashCode first, so destroy and pre-remove callbacks for that activity are ignored
 * while removeActivity records an exit reason and finishes it.
 */
package com.oplus.aiwriter.runtimeinterface.activity

import android.content.Context
import androidx.annotation.MainThread
import app.bridge.Bridges
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.runtimeinterface.activity.recorder.ActivityExitRecorder
import com.oplus.aiwriter.runtimeinterface.activity.recorder.ExitReason
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.PackageUtils
import com.oplus.aiwriter.utils.TimeUtils
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

object ActivityObservable {
    /**
     * Weak references keep observers from being held alive here; cleared entries stay in the list
     * and are skipped on each dispatch.
     */
    private val observers = ArrayList<WeakReference<ActivityLifecycleListener>>()
    /**
     * True from notifyActivityCreated until an accepted notifyActivityDestroyed; it decides which
     * callback dispatchActivityState sends.
     */
    private var activityActive = false
    private var currentActivity: WeakReference<KitPanelActivity>? = null

    // 标记正在耗时销毁的 activity 的 hashCode，用于在此期间屏蔽业务或系统操作
    private var removingActivityHashCode = 0

    var displayStatus = true

    /**
     * Active sends onRestore, inactive sends onAttach, so a creation yields onRestore and a
     * destruction yields onAttach.
     */
    private fun dispatchActivityState() {
        if (activityActive) {
            observers.forEach { it.get()?.onRestore() }
        } else {
            observers.forEach { it.get()?.onAttach() }
        }
    }

    fun addObserver(activityObserver: ActivityLifecycleListener) {
        // 避免重复注册
        observers.forEach {
            // return@forEach only skips a cleared reference, while the bare return below leaves
            // addObserver, so an equal observer is never added twice.
            val observer = it.get() ?: return@forEach
            if (observer == activityObserver) return
        }

        KitLog.debug("ActivityObservable", "addObserver: $activityObserver")
        observers.add(WeakReference(activityObserver))
    }

    /**
     * 清除会话历史，finish Activity
     */
    @MainThread
    fun clearHistory() {
        currentActivity?.get()?.also {
            removingActivityHashCode = it.hashCode()
        }
        removeActivity(ExitReason.EXIT_BY_CLEAR_HISTORY)
    }

    /**
     * 当业务侧宿主 app 被销毁时，判断 task 内 activity 数量，若仅剩当前 activity，则主动销毁当前
     */
    fun finishIfBusinessAppDied(context: Context, taskId: Int?) {
        if (currentActivity == null || taskId == null) {
            KitLog.debug("ActivityObservable", "currentActivity or taskId is null, skip")
            return
        }

        AppContextProvider.mainScope.launch {
            try {
                PackageUtils.getRunningTaskInfo(context, taskId)?.also { taskInfo ->
                    KitLog.debug(
                        "ActivityObservable",
                        "[panel-lifecycle] numActivities: ${taskInfo.numActivities}"
                    )
                    // A count of 1 means the panel is the only activity left in the task, so it is
                    // finished with the origin-app-died reason.
                    if (taskInfo.numActivities <= 1) {
                        removeActivity(ExitReason.EXIT_BY_ORIGIN_APP_DIED)
                    }
                }
            } catch (e: Throwable) {
                KitLog.error("ActivityObservable", "finishIfBusinessAppDied fail, $e")
            }
        }
    }

    /**
     * 新的 activity 被创建
     */
    fun notifyActivityCreated(activity: KitPanelActivity) {
        Bridges.mainPage.referrer = TimeUtils.currentTimestamp()

        // The previous activity, if still reachable; it is replaced and finished below.
        val o = currentActivity?.get()
        KitLog.debug(
            "ActivityObservable",
            "activity created, n=${activity.hashCode()}, o=${o?.hashCode() ?: 0}"
        )

        currentActivity = WeakReference(activity)
        activityActive = true

        // The exit reason is recorded before finish so the old activity's exit is attributed to
        // the new task; o may be null here.
        ActivityExitRecorder.setExitReason(o, ExitReason.EXIT_BY_CREATE_NEW_TASK)
        o?.finish()

        dispatchActivityState()
    }

    /**
     * 已有的 activity 被系统销毁，或是业务侧对当前 activity 发起了消亡操作。
     */
    fun notifyActivityDestroyed(activity: KitPanelActivity) {
        // Callbacks for the activity being torn down by clearHistory are dropped so observers get
        // no extra onAttach.
        if (activity.hashCode() == removingActivityHashCode) {
            KitLog.warn("ActivityObservable", "notifyActivityDestroyed, activity is removing")
            return
        }

        val o = currentActivity?.get()
        // A late destroy from an activity that has already been replaced, such as the one finished
        // in notifyActivityCreated, must not deactivate the new one.
        if (o != null && activity != o) {
            KitLog.warn(
                "ActivityObservable",
                "notifyActivityDestroyed, activity has changed"
            )
            return
        }

        activityActive = false
        KitLog.debug("ActivityObservable", "activity removed, ${activity.hashCode()}")
        dispatchActivityState()
        // If the weak reference was already cleared, o is null and currentActivity keeps that
        // empty reference.
        if (o == activity) {
            currentActivity = null
        }
    }

    /**
     * activity 上有更高 z-index 的 fragment 或 view 显示
     */
    fun notifyTopFragmentShown() {
        observers.forEach { it.get()?.onDetach() }
    }

    /**
     * activity 上有更高 z-index 的 fragment 或 view 隐藏
     */
    fun notifyTopFragmentHidden() {
        observers.forEach { it.get()?.onResume() }
    }

    /**
     * activity 即将被 remove，务必做好善后操作
     */
    fun notifyPreRemoveActivity(activity: KitPanelActivity) {
        if (activity.hashCode() == removingActivityHashCode) {
            KitLog.warn("ActivityObservable", "notifyPreRemoveActivity, activity is removing")
            return
        }

        val o = currentActivity?.get()
        if (o != null && activity != o) {
            KitLog.warn(
                "ActivityObservable",
                "notifyPreRemoveActivity, activity has changed"
            )
            return
        }

        // After a destroy has made the state inactive, observers get no onFinish.
        if (activityActive) {
            KitLog.debug("ActivityObservable", "pre clear activity, ${activity.hashCode()}")
            observers.forEach { it.get()?.onFinish() }
        }
    }

    /**
     * 销毁当前 Activity
     */
    @MainThread
    fun removeActivity(exitReason: ExitReason = ExitReason.EXIT_BY_OTHER) {
        KitLog.debug("ActivityObservable", "removeActivity, currentActivity: $currentActivity")
        currentActivity?.get()?.also {
            ActivityExitRecorder.setExitReason(it, exitReason)
            it.finish()
            // Cleared only when the activity was still reachable; a cleared reference is left in
            // place.
            currentActivity = null
        }
    }

    fun removeObserver(activityObserver: ActivityLifecycleListener) {
        val iterator = observers.iterator()
        // Removes only the first match, and because the loop breaks right after observers.remove,
        // the iterator is not advanced again after the list changes.
        loop@ while (iterator.hasNext()) {
            val weakRef = iterator.next()
            val observer = weakRef.get() ?: continue
            if (observer == activityObserver) {
                observers.remove(weakRef)
                KitLog.debug("ActivityObservable", "removeObserver, activityObserver: $activityObserver")
                break@loop
            }
        }
    }

    /**
     * 设置 UI 展示
     */
    suspend fun setTopFragmentDisplayStatus(isShow: Boolean): Boolean {
        // Returns false when there is no reachable activity.
        return currentActivity?.get()?.setTopFragmentVisible(isShow) ?: false
    }

    /**
     * 设置 currentActivity
     */
    fun setCurrentActivity(activity: KitPanelActivity) {
        // Only replaces the reference; activityActive is unchanged and observers are not notified.
        currentActivity = WeakReference(activity)
    }
}
