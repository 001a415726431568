/*
 * Shows the bottom bar, then scrolls to the last item of the adapter or the item manager.
 */
package com.oplus.aiwriter.subkit.topic.generate.list

fun TopicWritingGenerateListFragment.showBottomBarAndScrollToLast() {
    showBottomOperationBar()
    val lastIndex = (listAdapter ?: replyItemManager).itemCount - 1
    startScrollTo(lastIndex, true)
}
