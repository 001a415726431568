/*
 * Shows writing-style tabs as text buttons and highlights each tab whose key equals selectedKey.
 * setTabs copies the given list into the adapter's own list, and setSelectedKey moves the
 * highlight; both rebind every row with notifyDataSetChanged. Taps pass through a debounced click
 * listener to OnTabClickListener with the tab and its position. The selection changes only through
 * setSelectedKey, never on a tap by itself.
 */
package app.tabs

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.oplus.aiwriter.common.base.bean.TabItem
import com.oplus.aiwriter.runtimeinterface.R as RuntimeR
import com.oplus.aiwriter.runtimeinterface.controls.KitGradientBorderTextView
import com.oplus.aiwriter.subkit.copywriting.R
import com.oplus.aiwriter.utils.DebouncedClickListener
import com.support.appcompat.R as SupportR

class StyleTabAdapter(private val isEmbedded: Boolean, private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val tabs: MutableList<TabItem> = ArrayList()
    private var selectedKey: String? = null
    private var listener: OnTabClickListener? = null

    /**
     * Gives the position of the first tab whose key equals selectedKey. It also gives 0 when the
     * key is null or matches no tab, so a result of 0 covers both the first tab and no match.
     */
    val selectedIndex: Int
        get() {
            var index = 0
            for (style in tabs) {
                if (style.key == selectedKey) {
                    return index
                }
                index++
            }
            return 0
        }


    /**
     * Returns the internal list itself, so changes made through it do not call
     * notifyDataSetChanged.
     */
    fun getTabs(): MutableList<TabItem> {
        return tabs
    }

    fun getSelectedKey(): String? {
        return selectedKey
    }

    /**
     * Copies the entries, so later changes to the caller's list do not reach the adapter.
     * selectedKey is kept as it was.
     */
    fun setTabs(tabs: MutableList<TabItem>) {
        this.tabs.clear()
        this.tabs.addAll(tabs)
        notifyDataSetChanged()
    }

    fun setOnTabClickListener(listener: OnTabClickListener) {
        this.listener = listener
    }

    override fun getItemCount(): Int {
        return tabs.size
    }

    /**
     * Every position reports TYPE_NORMAL, so onCreateViewHolder builds a TypeViewHolder for each
     * tab.
     */
    override fun getItemViewType(position: Int): Int {
        return TYPE_NORMAL
    }

    /**
     * Setting the current key again returns early and skips a full rebind.
     */
    fun setSelectedKey(style: String) {
        if (style == selectedKey) {
            return
        }
        this.selectedKey = style
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val tab: TabItem = tabs.get(position)
        if (holder is MoreViewHolder) {
            holder.moreButton.setVisibility(View.GONE)
        } else if (holder is TypeViewHolder) {
            holder.normalButton.setText(context.getResources().getString(tab.simpleName))
            // The tab and position are captured at bind time. Because every change rebinds all
            // rows, they match the current list.
            holder.normalButton.setOnClickListener(DebouncedClickListener(View.OnClickListener {
                if (listener != null) {
                    listener!!.onTabSelected(tab, position)
                }
            }))
            holder.normalButton.setTextColor(context.getColor(SupportR.color.coui_color_label_primary))
            // The background drawable, the selected state and the gradient border all follow the
            // same key comparison, so they always agree for a given tab.
            if(selectedKey == tab.key)
                holder.normalButton.setBackground(context.getDrawable(RuntimeR.drawable.aiwriter_background_write_style_selected))
            else
                holder.normalButton.setBackground(context.getDrawable(RuntimeR.drawable.aiwriter_background_write_style_normal))
            holder.normalButton.setSelected(selectedKey == tab.key)
            holder.normalButton.setShowBorder(selectedKey == tab.key)
        }
    }

    /**
     * TYPE_MORE inflates item_more; any other type inflates item_type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_MORE) {
            val view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_more, parent, false)
            return MoreViewHolder(view)
        }
        val view =
            LayoutInflater.from(parent.getContext()).inflate(R.layout.item_type, parent, false)
        return TypeViewHolder(view)
    }

    interface OnTabClickListener {
        fun onTabSelected(tabItem: TabItem, position: Int)
    }

    class MoreViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val moreButton: AppCompatImageView

        init {
            moreButton = v.findViewById<AppCompatImageView>(R.id.button_more)
        }
    }

    class TypeViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val normalButton: KitGradientBorderTextView

        init {
            normalButton = v.findViewById<KitGradientBorderTextView>(R.id.button_normal)
        }
    }

    companion object {
        private const val TYPE_MORE: Int = 0
        private const val TYPE_NORMAL: Int = 1
    }
}
