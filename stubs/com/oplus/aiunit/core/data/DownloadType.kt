// Stand-in for the AI client core's scene download types (com.oplus.aiunit.core.data.DownloadType):
// the in-process service needs no download.
package com.oplus.aiunit.core.data

enum class DownloadType(val value: Int) {
    DOWNLOAD_NONE(0);

    companion object {
        fun fromValue(value: Int): DownloadType = values().firstOrNull { it.value == value } ?: DOWNLOAD_NONE
    }
}
