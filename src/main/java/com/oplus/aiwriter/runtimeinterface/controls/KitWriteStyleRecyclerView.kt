/*
 * Inflates a layout with a title text view and a recycler list into this constraint layout, then
 * chooses the list's layout manager from an XML attribute. Both child views are bound during
 * construction, so later calls can use them directly. Callers supply an adapter, may set a title,
 * and may ask the list to scroll.
 */
package com.oplus.aiwriter.runtimeinterface.controls

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.textview.COUITextView
import com.oplus.aiwriter.runtimeinterface.R
import com.oplus.aiwriter.utils.KitLog

class KitWriteStyleRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    private val titleView: COUITextView
    private val recyclerView: COUIRecyclerView

    init {
        // 初始化控件
        KitLog.debug("KitInputModifyActionView", "init")
        LayoutInflater.from(context).inflate(R.layout.kit_recyler_view, this, true)
        titleView = findViewById(R.id.tv_title)
        recyclerView = findViewById(R.id.coui_recycler_view)

        // 读取自定义属性
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.WriteStyleRecyclerView)

        // The default is 1, so without the attribute the list is a horizontal linear list. A value
        // of 0 gives a two-column vertical grid, and any other value sets no layout manager.
        when (typedArray.getInt(R.styleable.WriteStyleRecyclerView_kitOrientation, 1)) {
            0 -> recyclerView.setLayoutManager(GridLayoutManager(context, 2, RecyclerView.VERTICAL, false))
            1 -> recyclerView.setLayoutManager(LinearLayoutManager(context, RecyclerView.HORIZONTAL, false))
        }

        // The styled attributes are recycled only after the orientation has been read from them.
        typedArray.recycle()
    }

    fun scrollToPosition(position: Int) {
        // Position 0 and negative positions are ignored, so the list is never scrolled to its
        // first item here.
        if (position > 0) {
            recyclerView.scrollToPosition(position)
        }
    }

    fun getCouiRecyclerView(): COUIRecyclerView {
        return recyclerView
    }

    fun setAdapter(adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>) {
        recyclerView.adapter = adapter
    }

    fun setTitle(text: String) {
        // Setting a title always makes the title view visible before its text is assigned.
        titleView.visibility = VISIBLE
        titleView.text = text;
    }

    companion object
}
