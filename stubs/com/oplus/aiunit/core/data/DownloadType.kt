// Stand-in for the AI client core's scene download types (com.oplus.aiunit.core.data.DownloadType):
// the in-process service reports DOWNLOAD_NONE for every scene.
package com.oplus.aiunit.core.data

enum class DownloadType(val value: Int) {
    DOWNLOAD_NONE(0),
    DOWNLOAD_NEW(1),
    DOWNLOAD_LOST(2);

    companion object {
        fun fromValue(value: Int): DownloadType = values().firstOrNull { it.value == value } ?: DOWNLOAD_NONE
    }
}
