package com.oplus.aiwriter.entrance.setting.multilingual

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.oplus.aiwriter.entrance.R

/**
 * One row per supported language name.
 */
class MultilingualAdapter : ListAdapter<String, MultilingualAdapter.LanguageViewHolder>(DIFF) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageViewHolder =
        LanguageViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.entrance_multilingual_item, parent, false)
        )

    override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {
        holder.name.text = getItem(position)
    }

    class LanguageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_name)
    }

    companion object {
        /**
         * ListAdapter diffs submitted lists off the main thread and updates only the rows that
         * changed.
         */
        private val DIFF = object : DiffUtil.ItemCallback<String>() {
            // A name is its own identity, so an equal name is the same, unchanged row.
            override fun areItemsTheSame(oldItem: String, newItem: String) = oldItem == newItem
            override fun areContentsTheSame(oldItem: String, newItem: String) = oldItem == newItem
        }
    }
}

/**
 * The dimension rounded to whole pixels for this view's resources.
 */
internal fun View.dimenPx(resId: Int): Int = resources.getDimensionPixelSize(resId)
