package ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import calrato.model.StyleItem
import java.util.Locale

/**
 * The reply-style chips under the reply cards: one chip per [StyleItem], named in the device's
 * language, with the chosen style marked selected.
 */
class CalraToStyleAdapter(private val context: Context) :
    RecyclerView.Adapter<CalraToStyleAdapter.StyleViewHolder>() {

    interface StyleClickListener {
        fun onStyleClick(styleItem: StyleItem, position: Int)
    }

    private val items = mutableListOf<StyleItem>()
    private var selectedCode: String? = null
    private var listener: StyleClickListener? = null

    fun setListener(listener: StyleClickListener) {
        this.listener = listener
    }

    @SuppressLint("NotifyDataSetChanged")
    fun replaceItems(list: List<StyleItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun selectStyle(styleCode: String) {
        selectedCode = styleCode
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StyleViewHolder =
        StyleViewHolder(TextView(context))

    override fun onBindViewHolder(holder: StyleViewHolder, position: Int) {
        val item = items[position]
        val language = Locale.getDefault().language
        // The chip shows the translation for the device language, else the first one given.
        val translations = item.styleEntryTranslation
        holder.textView.text = (translations.firstOrNull { it.languageCode == language } ?: translations.firstOrNull())
            ?.translation ?: item.styleCode
        holder.textView.isSelected = item.styleCode == selectedCode
        holder.textView.setOnClickListener { listener?.onStyleClick(item, holder.bindingAdapterPosition) }
    }

    class StyleViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)
}
