/*
 * Inflates a style panel holding a StyleTabLayout and a title, and selects the tab that matches
 * each TabItem pushed through tabItemLiveData. The observer is registered with observeForever in
 * init, so it is not tied to a lifecycle, and the removal in onDetachedFromWindow is what stops
 * it.
 */
package com.oplus.aiwriter.runtimeinterface.controls

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.garberex.appcompat.textview.COUITextView
import com.oplus.aiwriter.common.base.bean.TabItem
import com.oplus.aiwriter.runtimeinterface.R
import com.oplus.aiwriter.runtimeinterface.controls.styletab.StyleTabLayout
import com.oplus.aiwriter.utils.KitLog

class KitStyleModifyActionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var tabItems: List<TabItem> = emptyList()
    private var styleTabLayout: StyleTabLayout? = null

    private var tabItemLiveData = MutableLiveData<TabItem>()
    /**
     * Selection is posted to the tab layout, so it runs later from its message queue. The tab
     * index is the position in tabItems of the first item with the emitted key, or -1 when none
     * matches.
     */
    private val observer = Observer<TabItem?> {
        KitLog.debug("KitStyleModifyActionView", "style update: ${it?.key}")
        styleTabLayout?.post {
            styleTabLayout?.let { layout ->
                val index = tabItems.indexOfFirst { item -> item.key == it?.key }
                layout.getTabAt(index)?.select()
            }
        }
    }

    init {
        KitLog.debug("KitStyleModifyActionView", "init")
        LayoutInflater.from(context).inflate(R.layout.kit_style_modify_action_view, this, true)
        styleTabLayout = findViewById(R.id.panel_input_style_tab_style)
        tabItemLiveData.observeForever(observer)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        KitLog.debug("KitStyleModifyActionView", "onDetachedFromWindow")
        tabItemLiveData.removeObserver(observer)
    }

    fun setStyleTitle(text: String) {
        // The title view is looked up on every call rather than cached.
        val tvStyleTitle = findViewById<COUITextView>(R.id.modify_panel_style_title)
        tvStyleTitle.text = text
    }
}
