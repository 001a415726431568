/*
 * Keeps one shared tracking ID for the process. getId creates it lazily on first use and returns
 * the same value until updateId replaces it with a fresh UUID from IdGenerator.
 */
package com.oplus.aiwriter.track.common

import com.oplus.aiwriter.utils.KitLog
import java.util.concurrent.atomic.AtomicReference

object TrackIdManager {
    /**
     * An empty string means no ID has been made yet, and getId treats that as the signal to create
     * one.
     */
    private val currentId: AtomicReference<String> = AtomicReference("")

    @JvmStatic
    private fun createId(): String {
        val result: String = IdGenerator.generateId()
        KitLog.debug("AiTrackIdManager", "createId, result=$result")
        return result
    }

    @JvmStatic
    fun getId(): String {
        val current = currentId.get()
        if (current.isNotEmpty()) {
            KitLog.debug("AiTrackIdManager", "getId(), getId=$current")
            return current
        }
        val newId = createId()
        currentId.set(newId)
        KitLog.debug("AiTrackIdManager", "getId(), newId=$newId")
        return newId
    }

    @JvmStatic
    fun updateId() {
        val res = createId()
        // updateId always overwrites the stored value, so every getId call after it returns the
        // new ID.
        currentId.set(res)
        KitLog.debug("AiTrackIdManager", "updateId, result=$res")
    }
}
