/*
 * Maps a numeric generation status to panel changes. Status 0 shows the loading dots and marks
 * generation unfinished, 1 only hides the floating view, and 2 hides the dots, shows the list and
 * marks generation finished.
 */
package com.oplus.aiwriter.subkit.topic.generate.list

import android.view.View
import com.oplus.aiwriter.utils.KitLog

/**
 * 根据生成状态刷新面板上的视图
 */
internal fun TopicWritingGenerateListFragment.updateUI(status: Int) {
    // Any other status changes nothing, and each handled status hides the floating view first.
    when (status) {
        // STATUS_START
        0 -> {
            KitLog.debug("TopicWritingGenerateListFragment", "updateUI STATUS_START")
            invokeHideFloatingView()
            panelBinding?.dotJumpLoadingView?.visibility = View.VISIBLE
            replyManager.setGenerationFinished(false)
        }

        1 -> {
            invokeHideFloatingView()
        }

        // STATUS_END
        2 -> {
            KitLog.debug("TopicWritingGenerateListFragment", "updateUI STATUS_END")
            invokeHideFloatingView()
            panelBinding?.dotJumpLoadingView?.visibility = View.GONE
            baseRecyclerView?.visibility = View.VISIBLE
            replyManager.setGenerationFinished(true)
        }
    }
}
