package com.oplus.aiwriter.subkit.mainpage

/**
 * Told when the kit grid of the main page changes size.
 */
fun interface MainPageMarker {
    /**
     * Receives the grid's new width and height.
     */
    fun onSizeChanged(width: Int, height: Int)
}
