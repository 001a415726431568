/*
 * A two-button bar inflated from a layout into itself. The left button can be hidden or
 * relabelled, and every click listener set through the setters is wrapped in
 * DebouncedClickListener before it reaches the button.
 */
package com.oplus.aiwriter.subkit.excel.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.garberex.appcompat.button.COUIButton
import com.oplus.aiwriter.subkit.excel.R
import com.oplus.aiwriter.utils.DebouncedClickListener

class KitPanelExcelOperationBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    val leftButton: COUIButton
    val rightButton: COUIButton
    init {
        LayoutInflater.from(context)
            .inflate(
                R.layout.kit_panel_excel_action_view,
                this,
                true
            )
        leftButton = findViewById(R.id.button_left)
        rightButton = findViewById(R.id.button_right)
    }

    /**
     * GONE removes the button from layout instead of leaving a gap; a null text keeps the current
     * label.
     */
    fun updateLeftButton(isShow: Boolean, text: String? = null) {
        leftButton.visibility = if (isShow) View.VISIBLE else View.GONE
        text?.let {
            leftButton.text = it
        }
    }

    fun setOnLeftButtonClickListener(listener: OnClickListener) {
        leftButton.setOnClickListener(DebouncedClickListener(listener))
    }

    fun setOnRightButtonClickListener(listener: OnClickListener) {
        rightButton.setOnClickListener(DebouncedClickListener(listener))
    }
}
