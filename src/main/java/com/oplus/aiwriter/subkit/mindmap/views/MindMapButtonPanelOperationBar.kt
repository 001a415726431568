/*
 * A ConstraintLayout that inflates a bar of three buttons (insert, right-hand export and middle
 * export) and lets its host toggle their visibility one by one and their enabled state together.
 * The init block wires each button to a private handler that only writes a debug log. The host's
 * real actions arrive through the setOn...ClickListener methods, which replace those handlers and
 * wrap the host listener in DebouncedClickListener. getMiddleButton and getRightButton expose the
 * two export buttons for further styling.
 */
package com.oplus.aiwriter.subkit.mindmap.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.garberex.appcompat.button.COUIButton
import com.oplus.aiwriter.subkit.mindmap.R
import com.oplus.aiwriter.utils.DebouncedClickListener
import com.oplus.aiwriter.utils.KitLog

/**
 * 思维导图按钮面板操作栏
 */
class MindMapButtonPanelOperationBar
/**
 * JvmOverloads generates the one-, two- and three-argument constructors that layout inflation and
 * Java callers need.
 */
@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val insertButton: COUIButton
    private val exportButton: COUIButton
    private val middleExportButton: COUIButton

    init {
        // Attaches the layout to this view, so the findViewById calls below find the buttons; they
        // must run after this inflate.
        LayoutInflater.from(context)
            .inflate(R.layout.mind_map_kit_button_operation_bar, this, true)
        insertButton = findViewById(R.id.mind_map_insert_button)
        exportButton = findViewById(R.id.mind_map_export_button)
        middleExportButton = findViewById(R.id.mind_map_export_button_middle)
        
        insertButton.setOnClickListener { v -> handleInsertClick(v) }
        exportButton.setOnClickListener { v -> handleExportClick(v) }
        middleExportButton.setOnClickListener { v -> handleMiddleExportClick(v) }
        // Only the middle export button gets the max-width limit here.
        middleExportButton.setNeedLimitMaxWidth(true)
    }
    
    private fun handleInsertClick(view: View) {
        onInsertButtonClicked()
    }
    
    private fun handleExportClick(view: View) {
        onExportButtonClicked()
    }
    
    private fun handleMiddleExportClick(view: View) {
        onMiddleExportButtonClicked()
    }
    
    fun getMiddleButton(): COUIButton {
        return middleExportButton
    }

    fun getRightButton(): COUIButton {
        return exportButton
    }

    companion object {
        private const val TAG = "MindMapButtonPanelOperationBar"
    }

    // Applies one state to all three buttons, hidden ones included.
    fun setButtonEnable(isEnable: Boolean) {
        insertButton.setEnabled(isEnable)
        exportButton.setEnabled(isEnable)
        middleExportButton.setEnabled(isEnable)
    }

    fun setExportButtonVisible(visible: Boolean) {
        // GONE rather than INVISIBLE, so a hidden button frees its space in the ConstraintLayout.
        exportButton.visibility = if (visible)View.VISIBLE else View.GONE
    }

    fun setInsertButtonVisible(visible: Boolean) {
        insertButton.visibility = if (visible)View.VISIBLE else View.GONE
    }

    fun setMiddleExportButtonVisible(visible: Boolean) {
        middleExportButton.visibility = if (visible)View.VISIBLE else View.GONE
    }

    fun setOnExportButtonClickListener(listener: OnClickListener) {
        // Replaces the logging handler set in init; each call wraps the new listener, and any
        // earlier listener is dropped.
        exportButton.setOnClickListener(DebouncedClickListener(listener))
    }

    fun setOnInsertButtonClickListener(listener: OnClickListener) {
        insertButton.setOnClickListener(DebouncedClickListener(listener))
    }

    fun setOnMiddleExportButtonClickListener(listener: OnClickListener) {
        middleExportButton.setOnClickListener(DebouncedClickListener(listener))
    }

    private fun onExportButtonClicked() {
        KitLog.debug(TAG, "onExportButtonClicked")
    }

    private fun onInsertButtonClicked() {
        KitLog.debug(TAG, "onInsertButtonClicked")
    }

    private fun onMiddleExportButtonClicked() {
        KitLog.debug(TAG, "onMiddleExportButtonClicked")
    }
}
