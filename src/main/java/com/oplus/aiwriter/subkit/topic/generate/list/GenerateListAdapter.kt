/*
 * Holds generated topic-writing text items for a RecyclerView and animates each one the first time
 * it is bound, with an optional footer row after the last item. Text is added through setItems or
 * addItem, and addItem marks the previous item as done. onBindViewHolder reads each item's
 * animateState to decide whether to play the text animation and fade-in, or to show the finished
 * text. The animation listener advances that state so the animation runs only once per item.
 * setDataProcessEnd rebinds every row so text selection matches the current state, and
 * onViewRecycled resets views so they can be reused.
 */
package com.oplus.aiwriter.subkit.topic.generate.list

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.Animation.AnimationListener
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.oplus.aiwriter.runtimeinterface.widgets.KitTextView
import com.oplus.aiwriter.subkit.topic.R
import com.oplus.aiwriter.utils.KitLog

class GenerateListAdapter : RecyclerView.Adapter<ViewHolder>() {
    /**
     * Positions 0 to size-1 map to these items; the footer row, when present, takes position
     * items.size.
     */
    private val items = ArrayList<TopicWritingListItem>()

    private var hasFooter: Boolean = false
    private var footerText: Spanned? = null
    /**
     * Makes the footer fade in only once; later binds set its alpha straight to 1.
     */
    private var footerAnimated = false

    /**
     * Sets whether the text of already-animated items can be selected; starts true.
     */
    private var isDataProcessEnd = true

    private var itemListener: ItemActionListener? = null

    // 渐显动画
    private fun fadeIn(itemView: View, duration: Long) {
        val animation = AlphaAnimation(0f, 1f)
        animation.duration = duration
        // AlphaAnimation only changes how the view is drawn, so onAnimationEnd also sets the real
        // alpha property to 1.
        animation.fillAfter = true
        animation.setAnimationListener(object : AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                KitLog.debug(TAG, "onAnimationStart")
            }

            override fun onAnimationEnd(animation: Animation?) {
                KitLog.debug(TAG, "onAnimationEnd")
                itemView.alpha = 1f
            }

            override fun onAnimationRepeat(animation: Animation?) {
                KitLog.debug(TAG, "onAnimationRepeat")
            }
        })
        itemView.startAnimation(animation)
    }

    fun setItems(newItems: List<TopicWritingListItem>) {
        // The list is replaced only when the new list is non-empty. For example, with 3 items,
        // setItems of 2 clears them and inserts the range (0, 2). An empty list keeps the old
        // items and inserts 0 rows.
        if (newItems.isNotEmpty()) items.clear()

        val count = items.size
        items.addAll(newItems)
        notifyItemRangeInserted(count, newItems.size)
    }

    fun addItem(item: TopicWritingListItem) {
        // 在添加item时如果已经有前一个item,则设其为done状态
        if (items.size > 0) {
            val lastIndex = items.size - 1
            val lastItem = items[lastIndex]
            // A later rebind of the previous item then shows its text at once instead of replaying
            // the animation.
            lastItem.animateState = TopicWritingListItem.ANIM_STATE_DONE
        }
        items.add(item)
        notifyItemInserted(items.size - 1)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun clearItems() {
        items.clear()
        KitLog.debug(TAG, "items.size = ${items.size}")
        // Every row is gone, so the whole data set is reported as changed instead of a range.
        notifyDataSetChanged()
    }

    fun getItem(position: Int): TopicWritingListItem? {
        // The footer position and any higher position return null.
        return if (position < items.size) items[position] else null
    }

    override fun getItemCount(): Int {
        val itemCount = if (hasFooter) 1 else 0
        return items.size + itemCount
    }

    override fun getItemViewType(position: Int): Int {
        // The footer is always the last position: with 3 items and a footer, the count is 4 and
        // position 3 is TYPE_FOOTER.
        return if (hasFooter && position == itemCount - 1) {
            TYPE_FOOTER
        } else {
            TYPE_ITEM
        }
    }

    fun setDataProcessEnd(isDataProcessEnd: Boolean) {
        // A repeated value is ignored so it does not trigger a full refresh.
        if (this.isDataProcessEnd == isDataProcessEnd) return
        KitLog.debug(TAG, "setIsDataProcessEnd: $isDataProcessEnd, data: ${items.size}")
        this.isDataProcessEnd = isDataProcessEnd
        // With no items there are no rows to rebind.
        if (items.isNotEmpty()) {
            // 刷新以同步文本的可选状态
            notifyDataSetChanged()
        }
    }

    fun setItemListener(listener: ItemActionListener) {
        itemListener = listener
    }

    /**
     * 将最后一个item设置为已完成状态
     */
    fun finishLastItem() {
        // Unlike clearItems, this does not notify, so the new state only applies at the next bind.
        if (items.size > 0) {
            val lastIndex = items.size - 1
            val lastItem = items[lastIndex]
            lastItem.animateState = TopicWritingListItem.ANIM_STATE_DONE
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder is AnimTextViewHolder) {
            if (position < items.size) {
                val item = items[position]
                val itemView = holder.itemView as TopicWritingAnimSpanTextView
                // NONE means this is the first bind. The text stays unselectable while it
                // animates, and the listener moves the state to ANIMATING and then to DONE, on
                // either end or cancel, so later binds take the else branch.
                if (!item.hasAnimateState()) {
                    itemView.textView?.setTextIsSelectable(false)
                    itemView.animListener = object : AnimatorListenerAdapter() {
                        override fun onAnimationStart(animation: Animator) {
                            item.animateState = TopicWritingListItem.ANIM_STATE_ANIMATING
                        }

                        override fun onAnimationCancel(animation: Animator) {
                            item.animateState = TopicWritingListItem.ANIM_STATE_DONE
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            item.animateState = TopicWritingListItem.ANIM_STATE_DONE
                        }
                    }
                    itemView.setTextWithAnimation(item.content, true)
                    // Fades in from the alpha 0 that onCreateViewHolder or onViewRecycled left on
                    // the view.
                    fadeIn(itemView, 300)
                } else {
                    // Items that are animating or done show their full text without animation.
                    itemView.textView?.setTextIsSelectable(isDataProcessEnd)
                    itemView.setTextWithAnimation(item.content, false)
                }
                itemView.textView?.setOnClickListener {
                    // The position captured at bind time is passed to the listener.
                    itemListener?.onItemClick(position, item)
                }
                (itemView.textView as? KitTextView)?.hasCopyListener =
                    object : KitTextView.HasCopyListener {
                        override fun onCopy(hasCopy: Boolean) {
                            itemListener?.onCopy(position)
                        }
                    }
                itemView.alpha = 1f
            }
        } else if (holder is LoadingViewHolder) {
            KitLog.debug(TAG, "LoadingViewHolder")
        } else if (holder is BottomViewHolder) {
            KitLog.debug(TAG, "BottomViewHolder")
            holder.textView.text = footerText
            // The footer fades in over 500 ms on its first bind only.
            if (!footerAnimated) {
                holder.itemView.alpha = 0f
                fadeIn(holder.itemView, 500)
                footerAnimated = true
            } else {
                holder.itemView.alpha = 1f
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Every non-footer type builds an animated text view that starts invisible. The footer
        // type inflates the loading layout with no parent and is bound as a LoadingViewHolder.
        return if (viewType != TYPE_FOOTER) {
            val textView = TopicWritingAnimSpanTextView(parent.context)
            textView.alpha = 0f
            AnimTextViewHolder(textView)
        } else {
            val layoutInflater = LayoutInflater.from(parent.context)
            val loadingView =
                layoutInflater.inflate(R.layout.topic_writing_generate_list_item_loading, null)
            LoadingViewHolder(loadingView)
        }
    }

    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
        // Only text rows carry animations and text that need resetting.
        if (holder !is AnimTextViewHolder) return
        holder.itemView.let {
            // Stops running animations and hides and clears the view, so the next bind can animate
            // it from the start.
            it.animate().cancel()
            it.clearAnimation()
            it.alpha = 0f
            (it as? TopicWritingAnimSpanTextView)?.resetText()
        }
    }

    class LoadingViewHolder(itemView: View) : ViewHolder(itemView)
    class AnimTextViewHolder(itemView: View) : ViewHolder(itemView)

    class BottomViewHolder protected constructor(itemView: View) : ViewHolder(itemView) {
        lateinit var textView: TextView
    }

    /**
     * Callbacks for taps on an item's text and for copy events from its KitTextView.
     */
    interface ItemActionListener {
        fun onItemClick(position: Int, reply: TopicWritingListItem)
        fun onCopy(position: Int)
    }

    companion object {
        private const val TAG = "TopicWritingGenerateListAdapter"

        private const val TYPE_ITEM = 0
        private const val TYPE_FOOTER = 1
    }
}
