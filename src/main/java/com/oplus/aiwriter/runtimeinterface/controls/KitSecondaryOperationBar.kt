/*
 * An operation bar for generated content, with copy, edit, export and retry actions and a
 * previous/next pager with a page label. It keeps a zero-based currentIndex and a totalCount.
 * updateIndex or updateOperationBarAfterRetry sets them, and the previous/next clicks then move
 * the index before the caller's listener gets it. Except for copy, each action listener is dropped
 * when ClickThrottle reports a throttled click. The copy Lottie animation is reset to its first
 * frame whenever visibility changes.
 */
package com.oplus.aiwriter.runtimeinterface.controls

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.garberex.appcompat.floatingactionbutton.COUIFloatingButton
import com.oplus.aiwriter.common.resources.R as CommonR
import com.oplus.aiwriter.runtimeinterface.R
import com.oplus.aiwriter.utils.ClickThrottle
import com.oplus.aiwriter.utils.KitLog

class KitSecondaryOperationBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val copyButton: LottieAnimationView
    private val editButton: COUIFloatingButton
    private val exportFloatingButton: COUIFloatingButton
    private val retryFloatingButton: COUIFloatingButton
    private val previousButton: COUIFloatingButton
    private val nextButton: COUIFloatingButton
    private val indexText: TextView
    private val controlIndexBar: ConstraintLayout
    /**
     * Zero-based position in the content list; the label shows currentIndex + 1.
     */
    private var currentIndex = 0
    private var totalCount = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.kit_panel_secondary_operation_bar, this, true)

        copyButton = findViewById(R.id.button_copy)
        copyButton.setAnimation(R.raw.kit_copy_icon)
        editButton = findViewById(R.id.button_edit)
        exportFloatingButton = findViewById(R.id.button_export)
        retryFloatingButton = findViewById(R.id.button_retry)
        previousButton = findViewById(R.id.button_previous)
        nextButton = findViewById(R.id.button_next)
        indexText = findViewById(R.id.text_index)
        controlIndexBar = findViewById(R.id.control_index_bar)
        copyButton.contentDescription = context.getString(CommonR.string.copy_text)
        exportFloatingButton.mainFloatingButton.contentDescription = context.getString(CommonR.string.kit_export)
        retryFloatingButton.mainFloatingButton.contentDescription = context.getString(CommonR.string.talkback_retry)
        previousButton.mainFloatingButton.contentDescription = context.getString(CommonR.string.kit_previous_page)
        nextButton.mainFloatingButton.contentDescription = context.getString(CommonR.string.kit_next_page)
        editButton.mainFloatingButton.contentDescription = context.getString(CommonR.string.btn_edit)
    }

    /**
     * Update the number of index and the index on the "forward" and "backward" button.
     *
     * @param currentCount Total count of options that we have.
     * @param currentIndex Index.
     */
    fun updateIndex(currentCount: Int, currentIndex: Int) {
        // Both fields are stored before the early return, so the later next/previous clicks use
        // these values even when the pager is hidden.
        this.currentIndex = currentIndex
        this.totalCount = currentCount
        KitLog.debug(TAG, "currentCount: $currentCount, currentIndex: $currentIndex")
        // With zero or one item there is nothing to page through, so the pager is hidden and the
        // label cleared.
        controlIndexBar.visibility = if (currentCount <= 1) View.GONE else View.VISIBLE
        if (currentCount <= 1) {
            indexText.text = ""
            return
        }
        // Example: count 3, index 1 enables both buttons and shows "2"; index 2 disables next and
        // shows "3".
        previousButton.isEnabled = currentIndex > 0
        nextButton.isEnabled = currentIndex < currentCount - 1
        // coerceAtMost keeps the label within the count, e.g. index 4 with count 3 shows "3".
        indexText.text = (currentIndex + 1).coerceAtMost(totalCount).toString()
    }

    val exportButton: View
        get() = exportFloatingButton

    val retryButton: View
        get() = retryFloatingButton

    /** Update the index bar after a retry, pointing at the last generated content. */
    fun updateOperationBarAfterRetry(generatedContentCount: Int) {
        KitLog.debug(TAG, "retryToUpdateOperationBar, generatedContentCount: $generatedContentCount")
        // Points at the last item, clamped to 0 for a count of 0 or 1; e.g. count 3 gives index 2.
        currentIndex = if (generatedContentCount - 1 <= 0) 0 else generatedContentCount - 1
        totalCount = generatedContentCount
        // At the last item only previous can be enabled; e.g. count 3 shows "3" with next
        // disabled. A count of 0 or 1 hides the pager.
        if (currentIndex > 0) {
            controlIndexBar.visibility = View.VISIBLE
            previousButton.isEnabled = true
            nextButton.isEnabled = false
            indexText.text = (currentIndex + 1).coerceAtMost(totalCount).toString()
            KitLog.debug(TAG, "show controlIndexBar")
        } else {
            controlIndexBar.visibility = View.GONE
            indexText.text = ""
        }
    }

    /**
     * The delay (300 by default) is passed to ClickThrottle; a throttled click does not reach the
     * listener.
     */
    fun setOnRetryClickListener(delay: Long = 300, listener: () -> Unit) {
        retryFloatingButton.setFloatingButtonClickListener {
            if (ClickThrottle.isThrottled(delay)) return@setFloatingButtonClickListener
            listener()
        }
    }

    /**
     * The view passed here can be this bar or an ancestor. Either way, cancelling and rewinding to
     * frame 0 leaves the copy icon at its start when it is shown again.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        copyButton.apply {
            cancelAnimation()
            setFrame(0)
        }
    }

    fun playCopyAnimation() {
        copyButton.playAnimation()
    }

    fun setCopyButtonEnable(enable: Boolean) {
        copyButton.isEnabled = enable
    }

    /**
     * This sets only the label; currentIndex is unchanged, so the next page click overwrites the
     * label with currentIndex + 1.
     */
    fun setIndexNum(index: String) {
        KitLog.debug(TAG, "setIndexNum, index: $index")
        indexText.text = index
    }

    fun setOnCopyClickListener(listener: () -> Unit) {
        copyButton.setOnClickListener {
            // Clicks are ignored while the copy animation runs, then throttled before
            // the listener runs.
            if (copyButton.isAnimating) return@setOnClickListener
            if (ClickThrottle.isThrottled()) return@setOnClickListener
            listener()
        }
    }

    fun setOnEditClickListener(listener: () -> Unit) {
        // Setting a listener also makes the edit button visible.
        editButton.visibility = View.VISIBLE
        editButton.setFloatingButtonClickListener {
            if (ClickThrottle.isThrottled()) return@setFloatingButtonClickListener
            listener()
        }
    }

    fun setOnExportClickListener(listener: () -> Unit) {
        exportFloatingButton.setFloatingButtonClickListener {
            if (ClickThrottle.isThrottled()) return@setFloatingButtonClickListener
            listener()
        }
    }

    fun setOnNextClickListener(listener: (Int) -> Unit) {
        nextButton.setFloatingButtonClickListener {
            if (ClickThrottle.isThrottled()) return@setFloatingButtonClickListener
            // The index is moved first so that the listener receives the new position. At the last
            // item the index stays the same, but the listener is still called.
            onNextClicked()
            listener(currentIndex)
        }
    }

    fun setOnPreviousClickListener(listener: (Int) -> Unit) {
        previousButton.setFloatingButtonClickListener {
            if (ClickThrottle.isThrottled()) return@setFloatingButtonClickListener
            onPreviousClicked()
            listener(currentIndex)
        }
    }

    /**
     * Example: total 3, index 1 moves to 2, disables next and shows "3"; at index 2 nothing
     * changes.
     */
    private fun onNextClicked() {
        if (currentIndex < totalCount - 1) {
            previousButton.isEnabled = true
            nextButton.isEnabled = true
            currentIndex++
            if (currentIndex == totalCount - 1) {
                nextButton.isEnabled = false
            }
            indexText.text = (currentIndex + 1).coerceAtMost(totalCount).toString()
        }
        KitLog.debug(TAG, "onNextClicked, current index: $currentIndex")
    }

    private fun onPreviousClicked() {
        // Example: total 3, index 1 moves to 0, disables previous and shows "1". At index 0, or
        // with one item or none, nothing changes.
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
        KitLog.debug(TAG, "onPreviousClicked, current index: $currentIndex")
    }


    companion object {
        private const val TAG = "KitSecondaryOperationBar"
    }
}
