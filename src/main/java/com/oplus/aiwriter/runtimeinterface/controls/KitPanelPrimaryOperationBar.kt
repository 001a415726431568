/*
 * A bar with three buttons, inflated from a layout: tune, left and right. It starts with click
 * listeners that only write a debug log. Callers can replace any of those listeners and set each
 * button's text size in pixels. The tune button's text can also be set, and the right button is
 * exposed directly.
 */
package com.oplus.aiwriter.runtimeinterface.controls

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.garberex.appcompat.button.COUIButton
import com.oplus.aiwriter.runtimeinterface.R
import com.oplus.aiwriter.utils.KitLog

class KitPanelPrimaryOperationBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val tuneButton: COUIButton
    private val leftButton: COUIButton
    val rightButton: COUIButton

    init {
        // Passing attachToRoot true makes the inflated views children of this bar, so the
        // findViewById calls below must run after this line.
        LayoutInflater.from(context)
            .inflate(R.layout.kit_panel_modify_action_view, this, true)

        tuneButton = findViewById(R.id.button_tune)
        leftButton = findViewById(R.id.button_left)
        rightButton = findViewById(R.id.button_right)

        // These listeners only log; each setOn…ClickListener method below replaces them, since a
        // view keeps a single click listener.
        tuneButton.setOnClickListener { onModifyClicked() }
        leftButton.setOnClickListener { onLeftButtonClicked() }
        rightButton.setOnClickListener { onRightButtonClicked() }
    }

    /**
     * Size is taken in raw pixels (COMPLEX_UNIT_PX), not scaled sp, so callers must convert before
     * passing a value; the same holds for the other text size setters.
     */
    fun setRightButtonTextSize(size: Float) {
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
    }

    fun setOnRightButtonClickListener(clickListener: OnClickListener) {
        rightButton.setOnClickListener(clickListener)
    }

    fun setLeftButtonTextSize(size: Float) {
        leftButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
    }

    fun setOnLeftButtonClickListener(clickListener: OnClickListener) {
        leftButton.setOnClickListener(clickListener)
    }

    fun setModifyButtonText(text: String) {
        tuneButton.text = text
    }

    fun setModifyButtonTextSize(size: Float) {
        tuneButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
    }

    fun setOnModifyClickListener(clickListener: OnClickListener) {
        tuneButton.setOnClickListener(clickListener)
    }

    private fun onModifyClicked() {
        KitLog.debug(TAG, "onModifyClicked")
    }

    private fun onLeftButtonClicked() {
        KitLog.debug(TAG, "onLeftButtonClicked")
    }

    private fun onRightButtonClicked() {
        KitLog.debug(TAG, "onRightButtonClicked")
    }

    companion object {
        private const val TAG = "KitPanelPrimaryOperationBar"
    }
}
