/*
 * Inflates a bar with left, right and export buttons, then exposes setters for their click
 * listeners and a switch for which buttons show. The export listener is wrapped in
 * DebouncedClickListener, while the left and right listeners are attached unchanged.
 */
package com.oplus.aiwriter.subkit.correction.weight

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.garberex.appcompat.button.COUIButton
import com.oplus.aiwriter.runtimeinterface.R as RuntimeR
import com.oplus.aiwriter.subkit.correction.R
import com.oplus.aiwriter.utils.DebouncedClickListener

class CorrectionBottomOperationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val leftButton: COUIButton
    private val rightButton: COUIButton
    /**
     * Public, unlike the other two buttons, so callers can reach the export button directly.
     */
    val exportButton: COUIButton

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.kit_correction_operation_bar, this, true)
        context.obtainStyledAttributes(attrs, RuntimeR.styleable.DallaTorControlBarLayout)
        leftButton = findViewById(R.id.left_button)
        rightButton = findViewById(R.id.right_button)
        exportButton = findViewById(R.id.export_button)
        exportButton.setNeedLimitMaxWidth(true)
    }

    fun setOnLeftButtonClickListener(listener: View.OnClickListener) {
        leftButton.setOnClickListener(listener)
    }

    fun setOnRightButtonClickListener(listener: View.OnClickListener) {
        rightButton.setOnClickListener(listener)
    }

    fun setOnExportButtonClickListener(listener: View.OnClickListener) {
        exportButton.setOnClickListener(DebouncedClickListener(listener))
    }

    /**
     * Shows the left and right buttons only when insertion is supported; the export button is set
     * to GONE in both branches.
     */
    fun updateInsertVisibility(isSupportInsert: Boolean) {
        if (isSupportInsert) {
            leftButton.visibility = View.VISIBLE
            rightButton.visibility = View.VISIBLE
            exportButton.visibility = View.GONE
        } else {
            leftButton.visibility = View.GONE
            rightButton.visibility = View.GONE
            exportButton.visibility = View.GONE
        }
    }

}
