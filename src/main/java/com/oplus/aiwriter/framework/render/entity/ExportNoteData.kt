/*
 * Groups a note's title, local id and update time with an optional list of export payloads.
 */
package com.oplus.aiwriter.framework.render.entity

import android.text.Editable

data class ExportNoteData(
    val title: Editable?,
    val localId: String,
    val updateTime: Long,
    val data: List<ExportDocType>? = null,
    val wvExtraData: WVExtraNoteData? = null
)
