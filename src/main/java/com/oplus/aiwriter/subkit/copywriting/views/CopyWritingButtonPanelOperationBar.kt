/*
 * Hosts a bar of four buttons (insert, replace, export and confirm-insert), inflated from one
 * layout into this ConstraintLayout, and switches which of them, and the bar itself, are visible.
 * Each button starts with a private handler that only logs the click. A public
 * setOn...ButtonClickListener call replaces that handler with the caller's listener wrapped in
 * DebouncedClickListener. The show... methods first call hideAllButtons and then reveal the
 * buttons for one mode, so a later show call undoes any earlier per-button set...Visible toggles.
 */
package com.oplus.aiwriter.subkit.copywriting.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.garberex.appcompat.button.COUIButton
import com.oplus.aiwriter.subkit.copywriting.R
import com.oplus.aiwriter.utils.DebouncedClickListener
import com.oplus.aiwriter.utils.KitLog

class CopyWritingButtonPanelOperationBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "CopyWritingButtonPanelOperationBar"
    }

    private val exportButton: COUIButton
    private val insertButton: COUIButton
    private val sureInsertButton: COUIButton
    private val replaceButton: COUIButton

    init {
        // With attachToRoot true the inflated children are added to this bar, so the findViewById
        // calls below find the buttons here; they must come after this line.
        LayoutInflater.from(context).inflate(R.layout.kit_button_operation_bar, this, true)
        insertButton = findViewById(R.id.insert_button)
        replaceButton = findViewById(R.id.replace_button)
        exportButton = findViewById(R.id.export_button)
        sureInsertButton = findViewById(R.id.sure_insert_button)

        // These handlers only log the click. A View keeps one click listener, so each public
        // setOn...ButtonClickListener call overwrites the handler set here.
        insertButton.setOnClickListener(::handleInsertClick)
        replaceButton.setOnClickListener(::handleReplaceClick)
        exportButton.setOnClickListener(::handleExportClick)
        sureInsertButton.setOnClickListener(::handleSureInsertClick)

        // 限制Button的最大宽度
        exportButton.setNeedLimitMaxWidth(true)
        sureInsertButton.setNeedLimitMaxWidth(true)
    }

    private fun handleInsertClick(view: View) {
        onInsertButtonClicked()
    }

    private fun handleReplaceClick(view: View) {
        onReplaceButtonClicked()
    }

    private fun handleExportClick(view: View) {
        onExportButtonClicked()
    }

    private fun handleSureInsertClick(view: View) {
        onSureInsertButtonClicked()
    }

    /**
     * Hides the whole bar as well as every button, so each show... method that uses this must make
     * the bar visible again itself.
     */
    private fun hideAllButtons() {
        insertButton.visibility = View.GONE
        replaceButton.visibility = View.GONE
        exportButton.visibility = View.GONE
        sureInsertButton.visibility = View.GONE

        visibility = View.GONE // 确保整个面板不可见
    }

    private fun onExportButtonClicked() {
        KitLog.debug(TAG, "onExportButtonClicked")
    }

    private fun onInsertButtonClicked() {
        KitLog.debug(TAG, "onInsertButtonClicked")
    }


    private fun onReplaceButtonClicked() {
        KitLog.debug(TAG, "onReplaceButtonClicked")
    }

    private fun onSureInsertButtonClicked() {
        KitLog.debug(TAG, "onSureInsertButtonClicked")
    }


    /**
     * Returns the instance found in init, so visibility set directly on it can be reset by this
     * bar's show... and set... methods.
     */
    fun getExportButton(): COUIButton {
        return exportButton
    }

    /**
     * The other two buttons stay GONE from hideAllButtons, so only insert and replace appear.
     */
    fun showInsertReplaceButtons() {
        hideAllButtons()
        insertButton.visibility = View.VISIBLE
        replaceButton.visibility = View.VISIBLE
        visibility = View.VISIBLE // 确保整个面板可见
    }

    fun showWithoutExportButton() {
        hideAllButtons()
        exportButton.visibility = View.GONE
    }

    fun showSureInsertPanel() {
        hideAllButtons()
        sureInsertButton.visibility = View.VISIBLE
        visibility = View.VISIBLE // 确保整个面板可见
    }

    fun setExportButtonVisible(visible: Boolean) {
        exportButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setInsertButtonVisible(visible: Boolean) {
        insertButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Each call replaces the previous listener on this button, including the logging default;
     * clicks reach the listener through DebouncedClickListener.
     */
    fun setOnExportButtonClickListener(listener: OnClickListener) {
        exportButton.setOnClickListener(DebouncedClickListener(listener))
    }

    fun setOnInsertButtonClickListener(listener: OnClickListener) {
        insertButton.setOnClickListener(DebouncedClickListener(listener))
    }

    fun setOnReplaceButtonClickListener(listener: OnClickListener) {
        replaceButton.setOnClickListener(DebouncedClickListener(listener))
    }

    fun setOnSureInsertButtonClickListener(listener: OnClickListener) {
        sureInsertButton.setOnClickListener(DebouncedClickListener(listener))
    }

    fun setReplaceButtonVisible(visible: Boolean) {
        replaceButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setSureInsertButtonVisible(visible: Boolean) {
        sureInsertButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

}
