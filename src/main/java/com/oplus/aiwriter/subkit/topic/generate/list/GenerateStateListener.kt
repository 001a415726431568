/*
 * Reacts to generate-state changes only once the view model reports that generation has ended; the
 * state value passed in is not read. It then queues finishing work on the fragment's item queue.
 * That work marks the item manager finished, shows the end UI and queues a final scroll to the
 * last item.
 */
package com.oplus.aiwriter.subkit.topic.generate.list

import com.oplus.aiwriter.runtimeinterface.fragment.BaseClientViewModel
import com.oplus.aiwriter.utils.KitLog

internal class GenerateStateListener(
    private val vm: TopicWritingGenerateListViewModel,
    private val fragment: TopicWritingGenerateListFragment
) : Function1<BaseClientViewModel.GenerateState?, Unit> {
    override fun invoke(it: BaseClientViewModel.GenerateState?) {
        if (vm.isGenerateEnded()) {
            fragment.apply {
                itemQueue.postAfterNowAndAnchor(2, 0, 0L, 1500L) {
                    finishAddItems()
                }
            }
        }
    }
}

private fun TopicWritingGenerateListFragment.finishAddItems() {
    KitLog.debug("TopicWritingGenerateListFragment", "end add")
    replyItemManager.finishAdd()
    showGenerateEndUI()
    itemQueue.postAfterNowAndAnchor(2, 2, 100L, 100L) {
        finishScrollToLastItem()
    }
}

private fun TopicWritingGenerateListFragment.finishScrollToLastItem() {
    KitLog.debug("TopicWritingGenerateListFragment", "end scroll")
    // This prefers the list adapter's count and falls back to the item manager when there is no
    // adapter. With 5 items it scrolls to position 4.
    startScrollTo((listAdapter ?: replyItemManager).itemCount - 1, true)
}
