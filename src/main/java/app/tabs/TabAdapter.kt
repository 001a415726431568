/*
 * Shows tabs in a RecyclerView and draws the selected one with a selected background, selected
 * state and border. setTabs loads the tabs and selects the first one. setSelectedTab or
 * selectTabByKey change the selection later, and each of these rebinds every row. Taps go to the
 * OnTabClickListener from setListener, and a tap does not move the selection by itself. Rows are
 * matched to the selection by key.
 */
package app.tabs

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.oplus.aiwriter.common.base.bean.TabItem
import com.oplus.aiwriter.runtimeinterface.controls.KitGradientBorderTextView

class TabAdapter(
    private val context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {

        /**
         * getItemViewType returns this for every position, so onCreateViewHolder always inflates
         * the type layout.
         */
        const val VIEW_TYPE_NORMAL = 1
    }

    private var tabs: MutableList<TabItem> = mutableListOf()

    private var selectedTab: TabItem? = null

    private var listener: OnTabClickListener? = null

    class TypeViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val textButton: KitGradientBorderTextView
            get() = field

        init {
            textButton = view.findViewById(com.oplus.aiwriter.subkit.copywriting.R.id.button_normal)
        }
    }

    class MoreViewHolder(v: View) : RecyclerView.ViewHolder(v) {

        val button: AppCompatImageView
            get() = field

        init {
            button = v.findViewById(com.oplus.aiwriter.subkit.copywriting.R.id.button_more)
        }
    }

    override fun getItemCount(): Int {
        return tabs.size
    }

    override fun getItemViewType(position: Int): Int {
        return VIEW_TYPE_NORMAL
    }

    fun getSelectedTab(): TabItem? {
        return selectedTab
    }

    fun getSelectedIndex(): Int {
        // Uses equals on the stored tab, so it gives -1 when nothing is selected or the selected
        // tab is not in the list.
        return tabs.indexOf(selectedTab)
    }

    fun selectTabByKey(key: String) {
        tabs.forEach { tabItem ->
            if (tabItem.key == key) {
                selectedTab = tabItem
                notifyDataSetChanged()
                // This returns from selectTabByKey itself, so only the first tab with a matching
                // key is selected. With no match, nothing changes and no refresh happens.
                return
            }
        }
    }

    fun setSelectedTab(tab: TabItem) {
        selectedTab = tab
        notifyDataSetChanged()
    }

    fun setTabs(list: List<TabItem>) {
        this.tabs.clear()
        // Copies the items, so later changes to the caller's list do not change the rows.
        this.tabs.addAll(list)
        selectedTab = list[0]
        notifyDataSetChanged()
    }

    fun setListener(listener: OnTabClickListener) {
        this.listener = listener
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val tabItem = tabs[position]
        if (holder is MoreViewHolder) {
            holder.button.setOnClickListener {
                listener?.onTabSelected(tabItem)
            }
        } else if (holder is TypeViewHolder) {
            holder.textButton.apply {
                text = this@TabAdapter.context.resources.getString(tabItem.simpleName)
                setOnClickListener {
                    listener?.onTabSelected(tabItem)
                }
                setTextColor(this@TabAdapter.context.getColor(com.support.appcompat.R.color.coui_color_label_primary))
                // Comparing keys lets a tab passed to setSelectedTab highlight a row even when it
                // is a different object with the same key.
                background = if (selectedTab?.key == tabItem.key) {
                    this@TabAdapter.context.getDrawable(com.oplus.aiwriter.runtimeinterface.R.drawable.aiwriter_background_write_style_selected)
                } else {
                    this@TabAdapter.context.getDrawable(com.oplus.aiwriter.runtimeinterface.R.drawable.aiwriter_background_write_style_normal)
                }
                isSelected = selectedTab?.key == tabItem.key
                setShowBorder(selectedTab?.key == tabItem.key)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // A view type of zero inflates the more layout. VIEW_TYPE_NORMAL and any other value
        // inflate the type layout.
        if (viewType == 0) {
            val inflate = LayoutInflater.from(parent.context).inflate(com.oplus.aiwriter.subkit.copywriting.R.layout.item_more, parent, false)
            return MoreViewHolder(inflate)
        } else {
            val inflate = LayoutInflater.from(parent.context).inflate(com.oplus.aiwriter.subkit.copywriting.R.layout.item_type, parent, false)
            return TypeViewHolder(inflate)
        }
    }

    fun interface OnTabClickListener {

        fun onTabSelected(tabItem: TabItem)
    }
}
