/*
 * Window events with fixed integer codes. KitWindowStateManager emits only WINDOW_TASK_CHANGE and
 * WINDOW_SPLIT_SCREEN.
 */
package com.oplus.aiwriter.runtime

enum class WindowState(val value: Int) {
    APP_FLOATING_MODE(1),
    FLOATING_DRAGGING_START(2),
    FLOATING_DRAGGING_STOP(3),
    WINDOW_TASK_CHANGE(4),
    WINDOW_SPLIT_SCREEN(5);

    companion object
}
