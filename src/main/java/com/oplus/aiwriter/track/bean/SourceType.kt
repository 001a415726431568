/*
 * Records whether a source is the first panel, coded "1", or any other panel, coded "0".
 */
package com.oplus.aiwriter.track.bean

enum class SourceType(val type: String) {
    FIRST_PANEL("1"), OTHER_PANEL("0")
}
