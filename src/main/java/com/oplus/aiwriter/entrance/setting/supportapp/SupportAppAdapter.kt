/*
 * Shows a list of apps as card rows with icon, name and switch, and reports taps to one listener.
 * addItem appends and refreshes the list, onBindViewHolder fills each row from its bean and
 * attaches a click handler, and onItemClicked flips the shown switch and passes the package name
 * and new value to the listener from setListener.
 */
package com.oplus.aiwriter.entrance.setting.supportapp

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garberex.appcompat.cardlist.COUICardListHelper

import com.oplus.aiwriter.entrance.R

import databinding.ItemSupportAppBinding

import entrance.guide.SupportAppBean

class SupportAppAdapter : RecyclerView.Adapter<SupportAppAdapter.SupportAppViewHolder>() {

    /**
     * Backing list; only addItem writes to it, so it only grows.
     */
    private val items: ArrayList<SupportAppBean>? = ArrayList()
    private var listener: OnSupportAppSwitchListener? = null

    fun addItem(state: SupportAppBean) {
        items?.add(state)
        // A full refresh is needed because each row's card background and divider depend on
        // itemCount, so existing rows must rebind as well.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SupportAppViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.entrance_layout_supportapp_item, parent, false)
        return SupportAppViewHolder(view)
    }

    override fun onBindViewHolder(holder: SupportAppViewHolder, position: Int) {
        val item = items?.get(position)
        if (item != null) {
            COUICardListHelper.setItemCardBackground(
                holder.itemView,
                COUICardListHelper.getPositionInGroup(itemCount, position)
            )

            // The divider shows on every row but the last: with 3 items, positions 0 and 1 show it
            // and position 2 hides it.
            holder.binding.divider.visibility = if (position < itemCount - 1) {
                View.VISIBLE
            } else {
                View.GONE
            }
            holder.binding.appName.text = item.appName
            holder.binding.appIcon.setImageDrawable(item.imgLogo)
            holder.binding.appSwitch.isChecked = item.switchOpen

            holder.itemView.setOnClickListener {
                onItemClicked(item, this, item, holder, it)
            }
        }
    }

    private fun onItemClicked(
        item: SupportAppBean,
        adapter: SupportAppAdapter,
        state: SupportAppBean,
        holder: SupportAppViewHolder,
        v: View
    ) {
        // The new value is the inverse of the bean's switchOpen; the listener is told before the
        // switch view is updated.
        val valueTmp = !item.switchOpen
        adapter.listener?.onSwitchChanged(state.packageName, valueTmp)
        holder.binding.appSwitch.isTactileFeedbackEnabled = true
        holder.binding.appSwitch.isChecked = valueTmp
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    inner class SupportAppViewHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val binding: ItemSupportAppBinding = ItemSupportAppBinding.bind(rootView)
    }

    fun setListener(listener: OnSupportAppSwitchListener?) {
        this.listener = listener
    }

}
