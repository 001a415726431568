/*
 * Contract through which KitWindowStateManager pushes app foreground/background events and
 * window-state changes.
 */
package com.oplus.aiwriter.runtime

interface ActionObserver {
    fun onAppStateChanged(event: ActionEvent)
    fun onWindowStateChanged(code: WindowState)
}
