/*
 * Shares one system input-method visibility observer among keyed listeners. The first addObserver
 * call with a non-null callback creates and registers the system observer. Each visibility event
 * is cached and triggers an input entrance refresh. It then goes to every registered listener, or
 * to EntranceManager when none are registered. removeObserver only drops a listener, while
 * removeAllObservers also unregisters the system observer, so a later addObserver registers a
 * fresh one.
 */
package com.oplus.aiwriter.entrance.utils

import android.content.Context

import com.oplus.aiwriter.entrance.entry.EntranceManager
import com.oplus.aiwriter.entrance.entry.InputEntranceManager
import com.oplus.aiwriter.utils.KitLog
import com.oplus.view.inputmethod.OplusInputMethodManager
import com.oplus.view.inputmethod.OplusInputMethodObserver

object DallaTorInputMethodManager {
    private const val TAG = "DallaTorInputMethodManager"
    private val observers: MutableMap<String, InputMethodObserver> = mutableMapOf()
    /**
     * Null until the first visibility event arrives; getLatestVisibility returns it as is.
     */
    private var latestVisibility: Boolean? = null

    @Volatile
    private var systemObserver: OplusInputMethodObserver? = null

    interface InputMethodObserver {
        fun onVisibilityChanged(isVisible: Boolean)
    }

    private fun initInputMethodObserver(context: Context) {
        // This guard keeps a single registration. The EntranceManager fallback keeps the context
        // captured when the observer was first created and ignores contexts passed on later calls.
        if (systemObserver != null) {
            KitLog.debug(TAG, "initInputMethodObserver inputMethodObserver != null")
            return
        }
        val localObserver = object : OplusInputMethodObserver() {
            override fun onVisibilityChanged(isVisible: Boolean) {
                KitLog.debug(TAG, "onVisibilityChanged isVisible = $isVisible callbacks:$observers")
                latestVisibility = isVisible
                super.onVisibilityChanged(isVisible)
                InputEntranceManager.refreshInputEntrance()
                if (observers.isEmpty()) {
                    EntranceManager.handleOnVisibilityChanged(context, isVisible)
                } else {
                    observers.forEach {
                        KitLog.debug(TAG, "onVisibilityChanged key = ${it.key}")
                        it.value.onVisibilityChanged(isVisible)
                    }
                }
            }
        }
        systemObserver = localObserver
        runCatching {
            OplusInputMethodManager.getInstance().registerInputMethodObserver(systemObserver, 1)
        }.onFailure { e ->
            KitLog.error(TAG, "registerInputMethodObserver fail, $e")
        }
    }

    fun addObserver(key: String, callback: InputMethodObserver?, context: Context) {
        KitLog.debug(TAG, "addObserver: key = $key, callback = $callback")
        callback?.let {
            KitLog.debug(TAG, "addObserver: callbacks size = ${observers.size}")
            observers.forEach {
                KitLog.debug(TAG, "addObserver: key = ${it.key}, callback: ${it.value}")
            }
            initInputMethodObserver(context)
            // A repeated key replaces the earlier listener; a null callback adds nothing and
            // triggers no registration.
            observers[key] = it
        }
    }

    fun getLatestVisibility(): Boolean? {
        KitLog.debug(TAG, "obtainVisibilityStatus latestVisibilityStatus = $latestVisibility")
        return latestVisibility
    }

    fun removeAllObservers() {
        observers.clear()
        runCatching {
            OplusInputMethodManager.getInstance().unregisterInputMethodObserver(systemObserver)
        }.onFailure { e ->
            KitLog.error(TAG, "removeAllObserver, error = $e")
        }
        // Cleared so that the next addObserver passes the guard in initInputMethodObserver and
        // registers again.
        systemObserver = null
    }

    fun removeObserver(key: String) {
        KitLog.debug(TAG, "removeObserver key = $key")
        observers.remove(key)
        KitLog.debug(TAG, "removeObserver remain size = ${observers.size}")
    }
}
