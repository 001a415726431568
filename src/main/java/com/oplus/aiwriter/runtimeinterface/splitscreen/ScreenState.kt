package com.oplus.aiwriter.runtimeinterface.splitscreen

/**
 * The screen a split-screen ratio applies to: an unfolded foldable, or a tablet in portrait or
 * landscape.
 */
enum class ScreenState {
    UN_FOLD,
    TABLE_PORTRAIT,
    TABLE_LANDSCAPE,
}
