/*
 * Records why each activity closed, keyed by the activity's hashCode, in an insertion-ordered map
 * capped at eight entries. Both accessors are synchronized on the object, a null activity is
 * ignored on write, and a missing or null lookup reports EXIT_BY_OTHER.
 */
package com.oplus.aiwriter.runtimeinterface.activity.recorder

import android.app.Activity

object ActivityExitRecorder {
    //key: activity.hashCode value: exitReason
    private val exitReasons = object : LinkedHashMap<Int, ExitReason>() {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<Int, ExitReason>?): Boolean {
            // Runs after each insert, so the ninth distinct key evicts the one inserted first;
            // overwriting an existing key keeps its original position.
            return size > 8
        }
    }

    @Synchronized
    fun getExitReason(activity: Activity?): ExitReason {
        if (activity == null) return ExitReason.EXIT_BY_OTHER
        return exitReasons[activity.hashCode()] ?: ExitReason.EXIT_BY_OTHER
    }

    @Synchronized
    fun setExitReason(activity: Activity?, exitReason: ExitReason) {
        if (activity == null) return
        exitReasons[activity.hashCode()] = exitReason
    }
}
