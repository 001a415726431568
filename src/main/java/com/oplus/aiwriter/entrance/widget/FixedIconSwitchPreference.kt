/*
 * A switch preference that sizes its icon to a fixed 38dp square before the parent binds the row.
 */
package com.oplus.aiwriter.entrance.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.ImageView
import androidx.preference.PreferenceViewHolder
import com.garberex.appcompat.preference.COUISwitchPreference
import com.oplus.aiwriter.utils.KitLog

class FixedIconSwitchPreference : COUISwitchPreference {

    companion object {
        private const val TAG = "FixedIconSwitchPreference"
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        try {
            val view = holder.itemView.findViewById<ImageView>(android.R.id.icon)
            // Fix the icon to a 38dp square
            val layoutParams = view.layoutParams
            // At a density of 2.75 this is 104.5 px, which toInt truncates to 104.
            layoutParams.width = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                38f, context.resources.displayMetrics,
            ).toInt()
            layoutParams.height = layoutParams.width
            view.layoutParams = layoutParams
        } catch (e: Throwable) {
            KitLog.debug(TAG, "onBindViewHolder: error: ${e.message}")
        }
        super.onBindViewHolder(holder)
    }
}
