/*
 * Shows CalraToItem texts in a RecyclerView, each rendered by a TopicWritingAnimSpanTextView that
 * animates its text and fades in. Callers change the data through addItem, replaceItems or
 * clearItems, which update the backing list and send matching notifications. On rebind, each
 * item's animateState, written by ItemAnimatorListener, decides whether the text animation plays
 * again. Clicks and copy-state changes from item text views go to the registered CalraToListener.
 */
package calrato.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.oplus.aiwriter.runtimeinterface.widgets.KitTextView
import com.oplus.aiwriter.subkit.calrato.R
import com.oplus.aiwriter.subkit.topic.generate.list.TopicWritingAnimSpanTextView
import com.oplus.aiwriter.utils.KitLog
import calrato.model.CalraToItem

class CalraToAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    
    companion object {
        private const val TAG = "CalraToAdapter"
    }
    /**
     * Backing list for every position, and getItemCount reports its size directly.
     */
    private val items = mutableListOf<CalraToItem>()
    private var listener: CalraToListener? = null

    /**
     * Text and one-shot fade flag for the bottom row. Once the flag is set, later bindings show
     * the row at full alpha.
     */
    private var bottomText: Spanned? = null
    private var bottomAnimated = false

    /**
     * Compares only content, position by position, and ignores id and animateState, so a list with
     * the same texts in the same order counts as unchanged.
     */
    private fun isSameContent(newItems: List<CalraToItem>): Boolean {
        if (newItems.size != items.size) return false
        for (i in newItems.indices) {
            if (items[i].content != newItems[i].content) return false
        }
        return true
    }

    /**
     * Checks for duplicates by content alone, so an item with a new id but a text already listed
     * counts as present.
     */
    private fun containsItem(item: CalraToItem): Boolean {
        for (m in items) {
            if (m.content == item.content) {
                return true
            }
        }
        return false
    }

    interface CalraToListener {

        fun onReplyClick(position: Int, reply: CalraToItem)

        fun onCopyStateChanged(position: Int, hasCopy: Boolean)
    }

    private fun onItemClick(position: Int, item: CalraToItem, view: View) {
        listener?.onReplyClick(position, item)
    }

    /**
     * Writes state 1 when the text animation starts and 2 when it ends or is cancelled, so a later
     * rebind of that item sets its text without animating.
     */
    private class ItemAnimatorListener(
        private val item: CalraToItem
    ) : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator) {
            item.animateState = 1
        }

        override fun onAnimationEnd(animation: Animator) {
            item.animateState = 2
        }

        override fun onAnimationCancel(animation: Animator) {
            item.animateState = 2
        }
    }

    private class FadeAnimationListener(private val itemView: View) : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {
            KitLog.debug(TAG, "onAnimationStart")
        }

        override fun onAnimationEnd(animation: Animation?) {
            KitLog.debug(TAG, "onAnimationEnd")
            // fillAfter only keeps the animation's last frame, so this sets the view's own alpha
            // to match once the fade ends.
            itemView.alpha = 1f
        }

        override fun onAnimationRepeat(animation: Animation?) {
            KitLog.debug(TAG, "onAnimationRepeat")
        }
    }

    private fun fadeIn(itemView: View, duration: Long) {
        val alpha = AlphaAnimation(0f, 1f).apply {
            this.duration = duration
            fillAfter = true
            setAnimationListener(FadeAnimationListener(itemView))
        }
        itemView.startAnimation(alpha)
    }

    inner class AnimTextViewHolder(itemView: View) : ViewHolder(itemView)

    inner class LoadingViewHolder(itemView: View) : ViewHolder(itemView)

    inner class BottomViewHolder(val textView: TextView) : ViewHolder(textView)

    /**
     * Drops an item whose content is already listed. Otherwise it marks the current last item
     * finished before appending, so a rebind will not replay that item. Example: with two items,
     * the item at index 1 becomes state 2 and the new one is inserted at position 2.
     */
    fun addItem(item: CalraToItem) {
        if (containsItem(item)) return
        if (items.size > 0) {
            items[items.size - 1].animateState = 2
        }
        items.add(item)
        notifyItemInserted(items.size - 1)
    }

    /**
     * Returns early when the texts match position by position. Otherwise it removes every old row,
     * then inserts the new ones from position 0. Example: 3 old and 2 new items give a removal of
     * 3 rows at 0, then an insertion of 2 rows at 0.
     */
    fun replaceItems(newItems: MutableList<CalraToItem>) {
        KitLog.debug(TAG, "addItems: newItems.size = ${newItems.size} items.size = ${items.size}")
        if (isSameContent(newItems)) {
            KitLog.debug(TAG, "addItems repeat")
            return
        }
        val oldSize = items.size
        if (oldSize > 0) {
            items.clear()
            notifyItemRangeRemoved(0, oldSize)
        } else {
            items.clear()
        }
        if (newItems.isNotEmpty()) {
            items.addAll(newItems)
            notifyItemRangeInserted(0, newItems.size)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun clearItems() {
        items.clear()
        KitLog.debug(TAG, "items.size = ${items.size}")
        notifyDataSetChanged()
    }

    /**
     * Returns null for a position at or past the end. A negative position goes to the list
     * unchecked.
     */
    fun getItem(position: Int): CalraToItem? {
        return if (position < items.size) items[position] else null
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        KitLog.debug(
            TAG,
            "itemCount:" + itemCount + " getItemViewType position:" + position + " items.size:" + items.size
        )
        return 0
    }

    fun setListener(listener: CalraToListener) {
        this.listener = listener
    }

    /**
     * Marks the last item finished so a rebind sets its text without animating. It does nothing on
     * an empty list and sends no notification.
     */
    fun finishLastItem() {
        if (items.size > 0) {
            items[items.size - 1].animateState = 2
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        if (holder is AnimTextViewHolder) {
            if (position < items.size) {
                val item = items[position]
                val view = holder.itemView as TopicWritingAnimSpanTextView
                // An item in state 0 gets a fresh listener, animates its text and fades in over
                // 300 ms. A running or finished item only has its text set, without animation.
                if (!item.isAnimating) {
                    view.animListener = ItemAnimatorListener(item)
                    view.setTextWithAnimation(item.content, true)
                    fadeIn(holder.itemView, 300)
                } else {
                    view.setTextWithAnimation(item.content, false)
                }
                (holder.itemView as TopicWritingAnimSpanTextView).textView?.setOnClickListener { v ->
                    onItemClick(
                        position,
                        item,
                        v
                    )
                }
                // Sets full alpha right after binding. The copy callback below, like the click
                // callback above, reports the position captured at bind time, not the holder's
                // current adapter position.
                holder.itemView.alpha = 1f
                ((holder.itemView as TopicWritingAnimSpanTextView).textView as? KitTextView)?.hasCopyListener = KitTextView.HasCopyListener { hasCopy: Boolean ->
                    listener?.onCopyStateChanged(
                        position,
                        hasCopy
                    )
                }
            }
        } else if (holder is LoadingViewHolder) {
            KitLog.debug(TAG, "LoadingViewHolder")
        }else if(holder is BottomViewHolder) {
            KitLog.debug(TAG,"BottomViewHolder")
            val textView = holder.textView
            textView.text = bottomText
            // The bottom row fades in over 500 ms only on its first binding, and later bindings
            // set its alpha to 1 directly.
            if (!bottomAnimated) {
                holder.itemView.alpha = 0f
                fadeIn(holder.itemView, 500)
                bottomAnimated = true
            }else {
                holder.itemView.alpha = 1f
            }
        }
    }

    /**
     * Any view type other than 1 produces an animated text view that starts transparent, so it
     * stays hidden until binding raises its alpha.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder: ViewHolder
        if (viewType == 1) {
            val loadingView =
                LayoutInflater.from(parent.context).inflate(R.layout.kit_ai_chat_item_loading, null)
            holder = LoadingViewHolder(loadingView)
        } else {
            val view = TopicWritingAnimSpanTextView(parent.context)
            view.alpha = 0f
            holder = AnimTextViewHolder(view)
        }
        return holder
    }

    /**
     * For animated text holders, this stops any running property or view animation and resets
     * alpha and text, so a reused view starts transparent and blank before its next binding.
     */
    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
        if (holder !is AnimTextViewHolder) return
        val view = holder.itemView
        view.animate().cancel()
        view.clearAnimation()
        view.alpha = 0f
        (view as? TopicWritingAnimSpanTextView)?.resetText()
    }
}
