/*
 * Renders a row with retry, previous and next floating buttons and a 1-based index label, and
 * keeps currentIndex and totalCount in step with which paging buttons are enabled. Callers seed
 * the state through updateIndex or refreshOperationBar. After that, the paging listeners move the
 * index internally and then report the new value. Paging and retry clicks both pass through
 * ClickThrottle first, so rapid taps are dropped.
 */
package com.oplus.aiwriter.runtimeinterface.controls

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.garberex.appcompat.floatingactionbutton.COUIFloatingButton
import com.oplus.aiwriter.common.resources.R as CommonR
import com.oplus.aiwriter.runtimeinterface.R
import com.oplus.aiwriter.utils.ClickThrottle
import com.oplus.aiwriter.utils.KitLog

class KitSecondaryOperationBarCalraTo @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Zero-based position of the shown item; only updateIndex, refreshOperationBar and the two
     * click handlers change it.
     */
    private var currentIndex = 0
    private var totalCount = 0

    private val retryButton: COUIFloatingButton
    private val previousButton: COUIFloatingButton
    private val nextButton: COUIFloatingButton
    private val indexText: TextView
    private val controlIndexBar: ConstraintLayout

    init {
        LayoutInflater.from(context).inflate(
            R.layout.kit_panel_secondary_operation_bar_reply_chat, this, true
        )
        retryButton = findViewById(R.id.button_retry)
        previousButton = findViewById(R.id.button_previous)
        nextButton = findViewById(R.id.button_next)
        indexText = findViewById(R.id.text_index)
        controlIndexBar = findViewById(R.id.control_index_bar)
        // Content descriptions go on mainFloatingButton, the inner view of each floating button,
        // so the talkback strings describe the clickable part.
        retryButton.mainFloatingButton.contentDescription =
            context.getString(CommonR.string.talkback_retry)
        previousButton.mainFloatingButton.contentDescription =
            context.getString(CommonR.string.kit_previous_page)
        nextButton.mainFloatingButton.contentDescription =
            context.getString(CommonR.string.kit_next_page)
    }

    private fun onNextClicked() {
        // Advances only while not at the last item: for totalCount 3 and currentIndex 1 it moves
        // to 2, disables next and shows "3". At the last item nothing changes, yet the caller's
        // listener still runs with the same index.
        if (currentIndex < totalCount - 1) {
            previousButton.isEnabled = true
            nextButton.isEnabled = true
            currentIndex++
            if (currentIndex == totalCount - 1) {
                nextButton.isEnabled = false
            }
            indexText.text = (currentIndex + 1).coerceAtMost(totalCount).toString()
        }
        KitLog.debug("KitSecondaryOperationBarCalraTo", "onNextClicked, current index: $currentIndex")
    }

    private fun onPreviousClicked() {
        // Steps back only when there is more than one item and the index is nonzero; reaching 0
        // disables previous, while next is re-enabled.
        if (totalCount > 1) {
            if (currentIndex > 0) {
                currentIndex--
                previousButton.isEnabled = true
                nextButton.isEnabled = true
                if (currentIndex == 0) {
                    previousButton.isEnabled = false
                }
                indexText.text = (currentIndex + 1).coerceAtMost(totalCount).toString()
            }
        }
        KitLog.debug("KitSecondaryOperationBarCalraTo", "onPreviousClicked, current index: $currentIndex")
    }

    fun updateIndex(count: Int, index: Int) {
        // Takes index from the caller without clamping it. A negative count hides the bar, and a
        // count of 0 or 1 shows "1" with both buttons off. For count 4 and index 0, previous is
        // off, next is on and the label reads "1".
        currentIndex = index
        totalCount = count
        KitLog.debug("KitSecondaryOperationBarCalraTo", "currentCount: $count, currentIndex: $index")
        controlIndexBar.visibility = if (count < 0) View.GONE else View.VISIBLE
        if (count <= 1) {
            indexText.text = "1"
            previousButton.isEnabled = false
            nextButton.isEnabled = false
            return
        }
        previousButton.isEnabled = index > 0
        nextButton.isEnabled = index < count - 1
        indexText.text = (index + 1).coerceAtMost(totalCount).toString()
    }

    fun refreshOperationBar(generatedContentCount: Int) {
        KitLog.debug(
            "KitSecondaryOperationBarCalraTo",
            "retryToUpdateOperationBar, generatedContentCount: $generatedContentCount"
        )
        // Jumps to the newest item: a count of 3 gives index 2, label "3", previous on and next
        // off. Counts of 0 or 1 both give index 0, which hides the bar and blanks the label.
        currentIndex = Integer.max(generatedContentCount - 1, 0)
        totalCount = generatedContentCount
        if (currentIndex > 0) {
            controlIndexBar.visibility = View.VISIBLE
            previousButton.isEnabled = true
            nextButton.isEnabled = false
            indexText.text = (currentIndex + 1).coerceAtMost(totalCount).toString()
            KitLog.debug("KitSecondaryOperationBarCalraTo", "show controlIndexBar")
        } else {
            controlIndexBar.visibility = View.GONE
            indexText.text = ""
        }
    }

    fun setRetryClickListener(clickDelay: Long = 300L, listener: () -> Unit) {
        // The listener is skipped when ClickThrottle reports a fast click within clickDelay
        // milliseconds, which defaults to 300.
        retryButton.setFloatingButtonClickListener {
            if (!ClickThrottle.isFastClickWithin(clickDelay)) {
                listener()
            }
        }
    }

    fun setIndexNum(index: String) {
        KitLog.debug(
            "KitSecondaryOperationBarCalraTo", "setIndexNum, index: $index"
        )
        // Overwrites only the label; currentIndex, totalCount and the button states stay as they
        // were.
        indexText.text = index
    }

    fun setOnNextClickListener(listener: (Int) -> Unit) {
        nextButton.setFloatingButtonClickListener {
            if (!ClickThrottle.isFastClick()) {
                // Internal state is updated before the listener runs, so the listener receives the
                // index after the move.
                onNextClicked()
                listener(currentIndex)
            }
        }
    }

    fun setOnPreviousClickListener(listener: (Int) -> Unit) {
        previousButton.setFloatingButtonClickListener {
            if (!ClickThrottle.isFastClick()) {
                onPreviousClicked()
                listener(currentIndex)
            }
        }
    }
}
