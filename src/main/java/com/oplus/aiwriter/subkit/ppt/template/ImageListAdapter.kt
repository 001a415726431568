/*
 * Shows a list of image strings in a RecyclerView, followed by one footer row after the last
 * image. setData replaces the whole list and redraws every row. getItemCount and getItemViewType
 * together make the extra last position the footer. Image rows load their string with Glide and
 * crop it to the center, and the footer holder is created but never bound.
 */
package com.oplus.aiwriter.subkit.ppt.template

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import databinding.ImageFooterBinding
import databinding.ImageItemBinding

class ImageListAdapter(
    private val context: Context,
    private var data: List<String>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        /**
         * 普通区域
         */
        private const val ITEM_TYPE_IMAGE = 0

        /**
         * 加载区域
         */
        private const val ITEM_TYPE_FOOTER = 1
    }
    fun setData(data: List<String>) {
        this.data = data
        notifyDataSetChanged()
    }
    /**
     * The footer is counted only when there are images, so an empty list shows nothing and 3
     * images give 4 rows.
     */
    override fun getItemCount(): Int {
        return if (data.isEmpty()) {
            0
        } else {
            data.size + 1
        }
    }

    /**
     * The last position is always the footer. With 3 images, positions 0 to 2 are images and
     * position 3 is the footer.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == itemCount - 1) {
            ITEM_TYPE_FOOTER
        } else {
            ITEM_TYPE_IMAGE
        }
    }
    /**
     * Footer holders have nothing to bind, so only image rows are passed a position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ImageViewHolder) {
            holder.bind(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == ITEM_TYPE_IMAGE) {
            val binding = ImageItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            ImageViewHolder(binding)
        } else {
            val binding = ImageFooterBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            FooterViewHolder(binding)
        }
    }

    inner class ImageViewHolder(binding: ImageItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        private val imageView: ImageView = binding.imgVpItem
        fun bind(position: Int) {
            // The footer position never reaches this line, so the position is always below
            // data.size here.
            val item = data[position]
            Glide.with(context).load(item).centerCrop()
                .into(imageView)
        }
    }

    inner class FooterViewHolder(binding: ImageFooterBinding) : RecyclerView.ViewHolder(binding.root)
}
