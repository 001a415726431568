/*
 * Inflates a bar with insert, replace and export buttons and gives each a default listener that
 * only writes a debug log. Callers swap those defaults out through the setters, which wrap the
 * listener in DebouncedClickListener. setInsertSupported chooses which buttons show. exportButton
 * is public so callers can reach it directly.
 */
package com.oplus.aiwriter.subkit.typesetting.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.garberex.appcompat.button.COUIButton
import com.oplus.aiwriter.subkit.typesetting.R
import com.oplus.aiwriter.utils.DebouncedClickListener
import com.oplus.aiwriter.utils.KitLog

class TypeSettingButtonPanelOperationBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {


    private val insertButton: COUIButton
    private val replaceButton: COUIButton
    val exportButton: COUIButton

    init {
        LayoutInflater.from(context)
            .inflate(
                R.layout.kit_button_operation_bar, this, true
            )
        insertButton = findViewById(R.id.insert_button)
        replaceButton = findViewById(R.id.replace_button)
        exportButton = findViewById(R.id.export_button)

        // These defaults only log; a later setter call replaces them, since a view keeps one click
        // listener.
        insertButton.setOnClickListener { onInsertClicked() }
        replaceButton.setOnClickListener { onReplaceClicked() }
        exportButton.setOnClickListener { onExportClicked() }
        exportButton.setNeedLimitMaxWidth(true)

    }

    private fun onExportClicked() {
        KitLog.debug("MindMapButtonPanelOperationBar", "onExportButtonClicked")
    }

    private fun onInsertClicked() {
        KitLog.debug("MindMapButtonPanelOperationBar", "onInsertButtonClicked")
    }

    private fun onReplaceClicked() {
        KitLog.debug("MindMapButtonPanelOperationBar", "onReplaceButtonClicked")
    }


    /**
     * true shows insert and replace, false hides them; export is hidden in both branches, so only
     * a direct change through exportButton can show it.
     */
    fun setInsertSupported(isSupportInsert: Boolean) {
        if (isSupportInsert) {
            insertButton.visibility = VISIBLE
            replaceButton.visibility = VISIBLE
            exportButton.visibility = GONE
        } else {
            insertButton.visibility = GONE
            replaceButton.visibility = GONE
            exportButton.visibility = GONE
        }
    }

    /**
     * Each setter wraps the listener before attaching it, replacing the logging default set in
     * init.
     */
    fun setOnExportButtonClickListener(listener: View.OnClickListener) {
        exportButton.setOnClickListener(DebouncedClickListener(listener))
    }

    fun setOnInsertButtonClickListener(listener: View.OnClickListener) {
        insertButton.setOnClickListener(DebouncedClickListener(listener))
    }

    fun setOnReplaceButtonClickListener(listener: View.OnClickListener) {
        replaceButton.setOnClickListener(DebouncedClickListener(listener))
    }
}
