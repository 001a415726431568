/*
 * Process-wide registry that holds MindEventCallback listeners in a public mutable list.
 */
package com.oplus.graphic.mindmap.manager

import androidx.annotation.Keep

import com.oplus.graphic.mindmap.callback.MindEventCallback

/**
 * mind事件监听单例
 */
@Keep
object MindEventManager {
    var mindEventCallbacks: MutableList<MindEventCallback> = mutableListOf()

    fun addMindEventCallback(callback: MindEventCallback) {
        // contains compares with equals, so an equal callback is stored once. Removing a callback
        // that is not in the list does nothing.
        if (!mindEventCallbacks.contains(callback)) {
            mindEventCallbacks.add(callback)
        }
    }

    fun removeMindEventCallback(callback: MindEventCallback) {
        mindEventCallbacks.remove(callback)
    }
}
