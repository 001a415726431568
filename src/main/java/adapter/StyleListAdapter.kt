package adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.talrefen.callback.ExportCallback
import ui.style.WriteStyleBean
import zalsatra.databinding.ItemPolishStyleBinding

/**
 * The write-style chips of the polish settings page. One style is checked at a time; a click
 * checks it and hands its key to the callback.
 */
class StyleListAdapter(
    private val items: List<WriteStyleBean>,
    private val callback: ExportCallback,
    private val context: Context,
) : RecyclerView.Adapter<StyleListAdapter.StyleViewHolder>() {

    class StyleViewHolder(val binding: ItemPolishStyleBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StyleViewHolder =
        StyleViewHolder(ItemPolishStyleBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: StyleViewHolder, position: Int) {
        val item = items[position]
        holder.binding.styleName.text = context.getString(item.nameId)
        // Selection state and border both follow checked, so the chip's look always matches the
        // model.
        holder.binding.styleName.isSelected = item.checked
        holder.binding.styleName.setShowBorder(item.checked)
        holder.binding.styleName.setOnClickListener {
            // The adapter's state is updated before the callback runs, so the callback sees the
            // new selection.
            selectStyle(item.key)
            callback.onResult(item.key)
        }
    }

    /**
     * Checks the style with this key and unchecks the others; an unknown key unchecks all.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun selectStyle(key: String) {
        // If several items share the key, all of them are checked, and getSelectedPosition returns
        // the first.
        items.forEach { it.checked = it.key == key }
        notifyDataSetChanged()
    }

    /**
     * The position of the checked style, or -1 when none is checked.
     */
    fun getSelectedPosition(): Int = items.indexOfFirst { it.checked }
}
