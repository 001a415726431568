/*
 * Lists thumbnail images, center-cropped with a placeholder drawable, and reports taps on real
 * items by adapter position through onItemClick. While items is empty it still shows five cells,
 * each loading null so the placeholder fills them, and taps on those cells are ignored.
 */
package com.oplus.aiwriter.subkit.ppt.outline

import app.ui.binding2.OutlineTemplateItemBinding
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.oplus.aiwriter.subkit.ppt.R

class PreviewThumbnailAdapter(
    private val context: Context,
    data: List<String>,
    private val onItemClick: (Int) -> Unit,
) : RecyclerView.Adapter<PreviewThumbnailAdapter.ViewHolder>() {
    private var items = data

    @Suppress("unused")
    fun setItems(data: List<String>) {
        items = data
        // Replaces the whole list, so every visible cell is rebound.
        notifyDataSetChanged()
    }

    @Suppress("unused")
    fun getItems() = items

    inner class ViewHolder(binding: OutlineTemplateItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        val image: ImageView = binding.image
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = OutlineTemplateItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Positions past the end only occur in placeholder mode, and they map to null.
        val item = if (items.size > position) {
            items[position]
        } else {
            null
        }
        Glide.with(context)
            .load(item)
            .centerCrop()
            .placeholder(
                context.resources.getDrawable(R.drawable.ppt_template_place_holder)
            )
            .into(holder.image)
        // The position is captured at bind time and passed on as is.
        holder.itemView.setOnClickListener { onThumbnailClicked(item, position, it) }
    }

    // While the list is empty, placeholder items are shown instead
    override fun getItemCount() = if (items.isNotEmpty()) items.size else PLACEHOLDER_COUNT

    private fun onThumbnailClicked(item: String?, position: Int, view: View) {
        // A null item means a placeholder cell, so the tap is dropped.
        item ?: return
        onItemClick(position)
    }

    companion object {
        private const val PLACEHOLDER_COUNT = 5
    }
}
