/*
 * Inflates a bottom bar whose card gets a shadow from ShadowHelper and whose inner layout may take
 * a background from the DallaTorControlBarLayout styled attributes. The four buttons are looked up
 * once in init, and callers attach behaviour through the four setters. Only the export listener is
 * wrapped in DebouncedClickListener, and the close button uses the floating button's own listener
 * type.
 */
package com.oplus.aiwriter.subkit.correction.weight

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.floatingactionbutton.COUIFloatingButton
import com.oplus.aiwriter.common.resources.R as CommonR
import com.oplus.aiwriter.runtimeinterface.R as RuntimeR
import com.oplus.aiwriter.subkit.correction.R
import com.oplus.aiwriter.utils.DebouncedClickListener
import com.oplus.aiwriter.utils.KitLog
import shadow.ShadowHelper

/**
 * Holds close, insert, replace and export buttons on a shadowed card. It takes an optional
 * background from the DallaTorControlBarLayout controlBarBackground attribute.
 */
class CorrectionEmbeddedBottomOperationBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "EmbeddedBottomOperationBar"
    }

    /**
     * Stays null when the attribute is absent or reading it throws, and the layout then keeps the
     * background from its inflated XML.
     */
    private var controlBarBackground: Drawable? = null

    private val closeButton: COUIFloatingButton
    private val insertButton: COUIButton
    private val replaceButton: COUIButton
    private val exportButton: COUIButton

    init {
        LayoutInflater.from(context).inflate(R.layout.correction_embedded_bottom_operation_bar, this, true)
        val ta = context.obtainStyledAttributes(attrs, RuntimeR.styleable.DallaTorControlBarLayout)
        // Any exception from getDrawable is swallowed, so construction goes on with no custom
        // background.
        runCatching {
            controlBarBackground = ta.getDrawable(
                RuntimeR.styleable.DallaTorControlBarLayout_controlBarBackground
            )
        }
        // Recycled right after the single read, since the attributes are not used again.
        ta.recycle()
        val bottomOperationLayout =
            findViewById<ConstraintLayout>(R.id.correction_embedded_operation_bar_layout)
        KitLog.debug(TAG, "controlBarBackground: $controlBarBackground")
        controlBarBackground?.let {
            bottomOperationLayout.background = it
        }

        val mEmbeddedCardView = findViewById<CardView>(R.id.embedded_card_view)
        // The shadow colour is black at alpha 60 of 255; the pixel sizes come from the shared
        // dimension resources.
        ShadowHelper.applyShadow(
            mEmbeddedCardView,
            context.resources.getDimensionPixelSize(CommonR.dimen.dp_10),
            Color.argb(60, 0, 0, 0),
            mEmbeddedCardView.resources.getDimensionPixelSize(CommonR.dimen.dp_2),
            0,
            0,
            mEmbeddedCardView.resources.getDimensionPixelSize(CommonR.dimen.dp_10)
        )

        closeButton = findViewById(R.id.correction_button_close)
        // Insert and replace map to the layout's left and right buttons.
        insertButton = findViewById(R.id.correction_button_left)
        replaceButton = findViewById(R.id.correction_button_right)
        exportButton = findViewById(R.id.correction_export_button)

        exportButton.setNeedLimitMaxWidth(true)
    }

    /**
     * Goes through setFloatingButtonClickListener rather than setOnClickListener, so it takes
     * COUIFloatingButton.n_2 instead of a View.OnClickListener.
     */
    fun setCloseButtonClickListener(listener: COUIFloatingButton.n_2) {
        closeButton.setFloatingButtonClickListener(listener)
    }

    fun setInsertButtonClickListener(listener: View.OnClickListener) {
        insertButton.setOnClickListener(listener)
    }

    fun setReplaceButtonClickListener(listener: View.OnClickListener) {
        replaceButton.setOnClickListener(listener)
    }

    fun setOnExportButtonClickListener(listener: View.OnClickListener) {
        exportButton.setOnClickListener(DebouncedClickListener(listener))
    }
}
