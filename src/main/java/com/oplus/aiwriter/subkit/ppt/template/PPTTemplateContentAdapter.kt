/*
 * Shows PPT template thumbnails in a RecyclerView with a trailing loading row, and reports taps
 * through callback. addData appends a page of items and replaceData swaps the list. Both store a
 * load state, and the loading row reads that state when it is bound. Content rows take their
 * height from the screen class, load the first thumbnail with Glide, and draw a selected or normal
 * border. The border depends on whether the row's template_id matches
 * PPTDataManager.selectedTemplate. selectedPosition is shared by bind and by tap handling so that
 * only the affected rows are redrawn.
 */
package com.oplus.aiwriter.subkit.ppt.template

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.garberex.appcompat.grid.COUIResponsiveUtils
import com.garberex.appcompat.progressbar.COUICompProgressIndicator
import com.oplus.ai.sdk.multimodal.result.GeneratePPTTemplateItem
import com.oplus.aiwriter.common.resources.R.dimen
import com.oplus.aiwriter.subkit.ppt.PPTDataManager
import com.oplus.aiwriter.subkit.ppt.R.drawable
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.ScreenUtils
import databinding.PullUpLoadingBinding
import app.ui.binding2.TemplateContentItemBinding

class PPTTemplateContentAdapter(
    private val context: Context,
    private var data: MutableList<GeneratePPTTemplateItem>,
    private val callback: ((GeneratePPTTemplateItem?) -> Unit)
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        private const val TAG = "ContentRecyclerAdapter"

        /**
         * 普通区域
         */
        private const val ITEM_VIEW_TYPE_CONTENT = 1

        /**
         * 加载区域
         */
        private const val ITEM_VIEW_TYPE_LOADING = 2
    }

    /**
     * Holds the row last known to be selected. bind sets it when a row matches the shared selected
     * template, and taps set it through updateSelection.
     */
    private var selectedPosition = 0
    /**
     * Holds the state most recently passed in. onLoadStateChanged turns it into visibility or
     * animation calls on the footer.
     */
    private var loadState = 0

    /**
     * Redraws both the previous and the new row so the old border can revert. A previous value of
     * -1 is not redrawn.
     */
    private fun updateSelection(newPosition: Int) {
        val oldPosition = selectedPosition
        selectedPosition = newPosition
        if (oldPosition != -1) {
            notifyItemChanged(oldPosition)
        }
        notifyItemChanged(selectedPosition)
    }

    /**
     * Keeps the existing items and appends to the end. The full redraw also rebinds the footer
     * with the new state.
     */
    fun addData(newData: List<GeneratePPTTemplateItem>, loadState: Int) {
        KitLog.debug(TAG, "addData data:${this.data.size} newData:${newData.size}")
        this.data.addAll(newData)
        this.loadState = loadState
        notifyDataSetChanged()
    }

    fun replaceData(newData: List<GeneratePPTTemplateItem>, loadState: Int) {
        KitLog.debug(TAG, "replaceData newData:${newData.size}")
        // Copies into a new mutable list, so a later addData does not write into the caller's
        // list.
        this.data = newData.toMutableList()
        this.loadState = loadState
        notifyDataSetChanged()
    }

    /**
     * The loading row exists only while there is at least one template.
     */
    override fun getItemCount(): Int {
        return if (data.size > 0) {
            data.size + 1
        } else {
            0
        }
    }

    /**
     * The id is the position itself, so it follows the row slot and not the template.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * The last position is the loading row. With 10 templates, positions 0 to 9 are content and
     * position 10 is loading.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == itemCount - 1) {
            ITEM_VIEW_TYPE_LOADING
        } else {
            ITEM_VIEW_TYPE_CONTENT
        }
    }

    /**
     * Redraws every row, which rebinds the footer with the new state.
     */
    fun setLoadState(loadState: Int) {
        this.loadState = loadState
        notifyDataSetChanged()
    }

    /**
     * The footer only needs the current load state, and content rows bind their item.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is PullUpLoadingViewHolder) {
            holder.onLoadStateChanged(loadState)
            return
        } else if (holder is ContentViewHolder) {
            holder.bind(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == ITEM_VIEW_TYPE_LOADING) {
            val loadingBinding = PullUpLoadingBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            PullUpLoadingViewHolder(loadingBinding)
        } else {
            val binding = TemplateContentItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            ContentViewHolder(binding)
        }
    }

    /**
     * Clears the Glide target so a reused row does not keep or receive the previous thumbnail.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is ContentViewHolder) {
            Glide.with(context).clear(holder.imageView)
        }
    }

    inner class ContentViewHolder(private val binding: TemplateContentItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        val imageView: ImageView = binding.imgVpItem
        private val borderView: View = binding.borderView
        fun bind(position: Int) {
            // Guards against a position outside the list.
            if (data.isNotEmpty() && position < data.size) {
                try {
                    val item: GeneratePPTTemplateItem = data[position]
                    // Only the first thumbnail is shown. With no thumbnails, null is passed on to
                    // Glide.
                    val thumb = if (item.thumbs.size > 0) {
                        item.thumbs[0]
                    } else {
                        KitLog.error(TAG, "bind thumbs is null")
                        null
                    }
                    // The small-screen check comes first, so a small-width window uses dp_90 even
                    // on a tablet. Otherwise tablets use dp_135 and other devices use dp_125.
                    val dimens = if (COUIResponsiveUtils.isSmallScreenDp(context.resources.configuration.screenWidthDp)) {
                        context.resources.getDimensionPixelSize(dimen.dp_90)
                    } else if (ScreenUtils.isTabletDevice(context)) {
                        context.resources.getDimensionPixelSize(dimen.dp_135)
                    } else {
                        context.resources.getDimensionPixelSize(dimen.dp_125)
                    }
                    // The cast assumes the row's parent is a RecyclerView.
                    val layoutParams = binding.root.layoutParams as RecyclerView.LayoutParams
                    layoutParams.height = dimens
                    binding.root.layoutParams = layoutParams

                    // Selection is decided by comparing template_id with the shared selected
                    // template, not by selectedPosition.
                    val isSelected = (item.template_id == PPTDataManager.selectedTemplate?.template_id)
                    if (isSelected) {
                        selectedPosition = position
                    }
                    // The callback runs before the redraw. The tapped row shows the selected
                    // border only if the shared selected template now matches it.
                    imageView.setOnClickListener {
                        callback.invoke(item)
                        updateSelection(position)
                    }
                    Glide.with(context).load(thumb)
                        .placeholder(context.resources.getDrawable(drawable.ppt_template_place_holder))
                        .centerCrop()
                        .into(imageView)
                    if (isSelected) {
                        borderView.setBackgroundResource(drawable.ppt_template_content_border_select)
                    } else {
                        borderView.setBackgroundResource(drawable.ppt_template_content_border_normal)
                    }
                } catch (t: Throwable) {
                    KitLog.debug(TAG, "bind err:${t.message}")
                }
            }
        }
    }

    private class PullUpLoadingViewHolder(binding: PullUpLoadingBinding) :
        RecyclerView.ViewHolder(binding.root) {
        private val progressIndicator: COUICompProgressIndicator = binding.pullUpRefreshLoadingView
        /**
         * A hidden footer is set to 0 by 0 and GONE so it takes no space. A visible footer is full
         * width with wrapped height. The animation is cleared in both cases.
         */
        private fun updateVisibility(visible: Boolean) {
            val lp = itemView.layoutParams as RecyclerView.LayoutParams
            if (visible) {//可见的时候
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT
                itemView.visibility = View.VISIBLE
            } else {
                lp.height = 0
                lp.width = 0
                itemView.visibility = View.GONE
            }
            //需要去掉动画
            progressIndicator.animationView?.clearAnimation()
            itemView.layoutParams = lp
        }

        /**
         * State 3 hides the row and state 0 shows it. States 1 and 2 only call methods on the
         * animation view and leave size and visibility as they were. Any other value does nothing.
         */
        fun onLoadStateChanged(state: Int) {
            //结束loading动画
            when (state) {
                3 -> {
                    updateVisibility(false)
                }
                //空闲没有数据时区域隐藏,有数据 显示停止刷新icon
                0 -> {
                    updateVisibility(true)
                }
                1 -> {
                    //播放转圈动画
                    progressIndicator.animationView?.w()
                }
                2 -> {
                    progressIndicator.animationView?.u()
                }
            }
        }

    }
}
