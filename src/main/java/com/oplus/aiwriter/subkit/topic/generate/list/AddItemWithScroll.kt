/*
 * Appends a reply item to the fragment's item manager, also hands items of type 0 to the view
 * model, and then queues up to two scrolls on the fragment's item queue. Each queued scroll
 * launches a coroutine on the application main scope. The top scroll moves only when the item is
 * off screen, while the bottom scroll always moves and uses the caller's delay.
 */
package com.oplus.aiwriter.subkit.topic.generate.list

import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.utils.KitLog
import kotlinx.coroutines.launch

fun TopicWritingGenerateListFragment.addItemWithScroll(item: TopicWritingListItem, scrollTop: Boolean, scrollBottom: Boolean, bottomScrollDelay: Long) {
    KitLog.debug("TopicWritingGenerateListFragment", "addItem $item")
    replyItemManager.addItem(item)
    if (item.itemType() == 0) {
        vm?.addTopicItem(item)
    }
    // The index is read after addItem so that it points at the appended item. For example, it is 3
    // when three items were already present.
    val index = replyItemManager.itemCount - 1
    // Queue the scrolls to the newly added item
    if (scrollTop) {
        itemQueue.postAfterNowAndAnchor(1, 1, 187L, 0L) {
            index.scrollToPositionIfNeeded(this)
        }
    }
    if (scrollBottom) {
        itemQueue.postAfterNowAndAnchor(1, 1, bottomScrollDelay, 0L) {
            index.scrollToPosition(this)
        }
    }
}

/**
 * This skips the scroll when the position is already visible, so an item that is on screen does
 * not jump.
 */
private fun Int.scrollToPositionIfNeeded(fragment: TopicWritingGenerateListFragment) = AppContextProvider.mainScope.launch {
    fragment.apply {
        KitLog.debug("TopicWritingGenerateListFragment", "startScrollToPosition1 ${this@scrollToPositionIfNeeded}")
        if (!isItemVisibleAt(this@scrollToPositionIfNeeded)) {
            startScrollTo(this@scrollToPositionIfNeeded)
        }
    }
}

/**
 * There is no visibility check here, and true is passed to startScrollTo, unlike the top scroll.
 */
private fun Int.scrollToPosition(fragment: TopicWritingGenerateListFragment) = AppContextProvider.mainScope.launch {
    fragment.apply {
        KitLog.debug("TopicWritingGenerateListFragment", "startScrollToPosition2 ${this@scrollToPosition}")
        startScrollTo(this@scrollToPosition, true)
    }
}
