/*
 * Wraps another RecyclerView adapter and can add one footer row after its items, showing a "no
 * more" tip built from a fixed string and hintText. Positions below the delegate's item count pass
 * straight through, so the delegate keeps its own positions and the footer sits at index
 * delegate.itemCount. An observer forwards the delegate's change events, and setFooterVisible adds
 * or removes the footer row. Lifecycle callbacks for footer holders never reach the delegate.
 */
package com.oplus.aiwriter.subkit.topic.generate.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.common.resources.R as CommonR
import com.oplus.aiwriter.subkit.topic.R
import com.oplus.aiwriter.utils.AiTipSpanUtil

/**
 * 在所有数据之后显示的底部适配器
 **/
class NoMoreFooterAdapter(
    originalAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>, private val hintText: String
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set through [setFooterVisible] once the list is complete, cleared when a new round starts.
     */
    private var hasFooter = false

    /**
     * The footer type must not match any view type the delegate returns, or those rows would be
     * taken for footers.
     */
    private companion object {
        /**
         * footer的item类型
         */
        private const val FOOTER_VIEW_TYPE = 1000
    }

    /**
     * 原本的Adapter
     */
    private val delegate: RecyclerView.Adapter<RecyclerView.ViewHolder>

    /**
     * footerViewHolder
     */
    class FooterViewHolder(view: View) : RecyclerView.ViewHolder(view) {}

    /**
     * Events are forwarded with unchanged positions, which stay valid because the footer always
     * comes after every delegate item.
     */
    init {
        // 保存原本的Adapter
        delegate = originalAdapter
        // 监听原始数据的变化
        delegate.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                notifyItemRangeChanged(positionStart, itemCount)
            }

            override fun onItemRangeChanged(
                positionStart: Int, itemCount: Int, payload: Any?
            ) {
                notifyItemRangeChanged(positionStart, itemCount, payload)
            }

            override fun onChanged() {
                notifyDataSetChanged()
            }

            override fun onItemRangeInserted(
                positionStart: Int, itemCount: Int
            ) {
                notifyItemRangeInserted(
                    positionStart, itemCount
                )
            }

            override fun onItemRangeMoved(
                fromPosition: Int, toPosition: Int, itemCount: Int
            ) {
                notifyItemMoved(fromPosition, toPosition)
            }

            override fun onItemRangeRemoved(
                positionStart: Int, itemCount: Int
            ) {
                notifyItemRangeRemoved(positionStart, itemCount)
            }
        })
    }

    /**
     * 把dp的值转成px的尺寸
     *
     * @param dp 尺寸
     * @return px尺寸
     */
    private fun dpToPx(dp: Int): Int {
        // The result is truncated toward zero, e.g. 12dp at density 1.5 gives 18px.
        return (dp * AppContextProvider.appContext.resources.displayMetrics.density).toInt()
    }

    /**
     * Shows or hides the "no more" row after the last item.
     */
    fun setFooterVisible(visible: Boolean) {
        // A repeated call with the same value is ignored, so RecyclerView never gets a duplicate
        // insert or remove notice.
        if (hasFooter == visible) return
        hasFooter = visible
        // The notice goes out after hasFooter changes, so getItemCount already gives the new
        // count; e.g. with 5 items the footer is at index 5 and the count goes from 5 to 6.
        if (visible) notifyItemInserted(delegate.itemCount) else notifyItemRemoved(delegate.itemCount)
    }

    override fun getItemCount(): Int {
        return delegate.itemCount + if (hasFooter) 1 else 0
    }

    override fun getItemViewType(position: Int): Int {
        // 最后一个使用footer的类型
        if (hasFooter && position == delegate.itemCount) {
            return FOOTER_VIEW_TYPE
        }
        return delegate.getItemViewType(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // 获取到footerViewType的情况下返回footer的layout
        if (viewType == FOOTER_VIEW_TYPE) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.topic_writing_generate_list_item_no_more, parent, false)

            // New params replace those from inflation, so the layout file's own width and height
            // for the root are not kept.
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // 上下间距
            layoutParams.topMargin = dpToPx(12)
            layoutParams.bottomMargin = dpToPx(12)
            view.layoutParams = layoutParams

            // The tip text is set only here at creation, and footer binding does nothing, so every
            // footer shows the constructor's hintText.
            val generateEndTipsTv: TextView? = view.findViewById(R.id.tv_finish_tips)
            generateEndTipsTv?.apply {
                text = AiTipSpanUtil.buildAiTipText(
                    AppContextProvider.appContext,
                    this,
                    AppContextProvider.appContext.getString(CommonR.string.generate_end_tips),
                    hintText
                )
            }
            return FooterViewHolder(view)
        } else {
            // 其他的ViewType都返回delegate的ViewHolder
            return delegate.onCreateViewHolder(parent, viewType)
        }
    }

    override fun onFailedToRecycleView(holder: RecyclerView.ViewHolder): Boolean {
        // Uses the holder's own view type, which stays valid for a holder being removed.
        return if (holder.itemViewType != FOOTER_VIEW_TYPE) {
            delegate.onFailedToRecycleView(holder)
        } else {
            super.onFailedToRecycleView(holder)
        }
    }

    /**
     * Footer holders are kept from the delegate, which did not create them.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        if (holder.itemViewType != FOOTER_VIEW_TYPE) {
            delegate.onViewAttachedToWindow(holder)
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        if (holder.itemViewType != FOOTER_VIEW_TYPE) {
            delegate.onViewDetachedFromWindow(holder)
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder.itemViewType != FOOTER_VIEW_TYPE) {
            delegate.onViewRecycled(holder)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // 非footer的ViewHolder的绑定由delegate去处理
        if (getItemViewType(position) != FOOTER_VIEW_TYPE) {
            delegate.onBindViewHolder(holder, position)
        }
        // footer的ViewHolder不需要绑定事件，都是一样的
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: List<Any?>
    ) {
        // 非footer的ViewHolder的绑定由delegate去处理
        if (getItemViewType(position) != FOOTER_VIEW_TYPE) {
            delegate.onBindViewHolder(holder, position, payloads)
        } else {
            // The base class passes payload binds on to the two-argument onBindViewHolder, where
            // the footer is skipped again.
            super.onBindViewHolder(holder, position, payloads)
        }
    }
}
