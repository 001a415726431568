/*
 * Wraps the latest Markdown in a MindMapData, turning null into an empty string and adding the
 * fragment's generated-by-AI hint and completion flag. It then passes the data to the fragment's
 * mind map manager, if there is one, with the chosen animation setting.
 */
package com.oplus.aiwriter.subkit.mindmap

import com.oplus.aiwriter.common.resources.R
import com.oplus.graphic.mindmap.data.MindMapData

internal class SendMindMapDataAction(
    private val jsonResult: String?,
    private val fragment: MindMapFragment,
    private val isEnd: Boolean,
    private val needAnimation: Boolean,
) {
    fun send() {
        val data = MindMapData(
            data = jsonResult ?: "",
            dataType = MindMapData.DataType.MARKDOWN,
            genByAIHint = fragment.getString(R.string.generate_end_tips),
            isComplete = isEnd,
        )
        fragment.mindMapManager?.sendData(data, needAnimation)
    }
}
