/*
 * Four window categories in declaration order: SMALL, MEDIUM, LARGE, UNKOWN.
 */
package com.oplus.graphic.mindmap.uiconfig

enum class WindowType {
    SMALL,
    MEDIUM,
    LARGE,
    UNKOWN,
}
