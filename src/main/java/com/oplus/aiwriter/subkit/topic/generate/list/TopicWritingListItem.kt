/*
 * One generated text entry with an id and content, plus an animateState that the adapter advances
 * so the entry animates only once.
 */
package com.oplus.aiwriter.subkit.topic.generate.list

import com.oplus.aiwriter.utils.maskMiddle

data class TopicWritingListItem(
    val id: Int,
    val content: String,
    var animateState: Int = ANIM_STATE_NONE
) {
    fun hasAnimateState(): Boolean {
        return animateState != ANIM_STATE_NONE
    }

    fun isAnimateDone(): Boolean {
        return animateState == ANIM_STATE_DONE
    }

    override fun toString(): String {
        return "TopicWritingListItem(id=$id, content='${content.maskMiddle()}', animateState=$animateState)"
    }

    companion object {
        /**
         * States move from NONE to ANIMATING to DONE; only NONE makes the adapter play the
         * animation.
         */
        const val ANIM_STATE_NONE = 0
        const val ANIM_STATE_ANIMATING = 1
        const val ANIM_STATE_DONE = 2
    }
}
