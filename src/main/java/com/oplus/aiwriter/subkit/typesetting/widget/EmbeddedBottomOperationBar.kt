/*
 * Builds the bar in init: it inflates its layout into itself, takes an optional background from
 * styled attributes, gives the card a shadow and looks up the three buttons. The setters then
 * attach caller listeners. Insert and replace go through a DebouncedClickListener and replace any
 * listener set before. Close uses the floating button's own listener type.
 */
package com.oplus.aiwriter.subkit.typesetting.widget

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
import com.oplus.aiwriter.common.resources.R.dimen
import com.oplus.aiwriter.common.resources.R.string
import com.oplus.aiwriter.runtimeinterface.R.styleable
import com.oplus.aiwriter.subkit.typesetting.R
import com.oplus.aiwriter.utils.DebouncedClickListener
import com.oplus.aiwriter.utils.KitLog
import shadow.ShadowHelper

/**
 * Bottom bar for the embedded type-setting view with close, insert and replace buttons. It takes
 * its background from the DallaTorControlBarLayout controlBarBackground attribute.
 */
class EmbeddedBottomOperationBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Read once in init; null when the attribute is absent or reading it fails.
     */
    private var controlBarBackground: Drawable? = null
    private val closeButton: COUIFloatingButton
    private val insertButton: COUIButton
    private val replaceButton: COUIButton

    init {
        // Inflation must come first, since every findViewById below searches the inflated layout.
        LayoutInflater.from(context)
            .inflate(
                R.layout.type_setting_embedded_bottom_operation_bar, this, true
            )
        val typedArray = context.obtainStyledAttributes(attrs, styleable.DallaTorControlBarLayout)
        // A failure reading the drawable is swallowed, leaving the layout's own background in
        // place.
        runCatching {
            controlBarBackground =
                typedArray.getDrawable(styleable.DallaTorControlBarLayout_controlBarBackground)
        }
        // Recycled right after its single read, as TypedArray requires.
        typedArray.recycle()
        val rootView = findViewById<ConstraintLayout>(R.id.type_setting_embedded_operation_bar_layout)
        KitLog.debug("EmbeddedBottomOperationBar", "controlBarBackground: $controlBarBackground")
        controlBarBackground?.let {
            rootView.background = it
        }
        val cardView = findViewById<CardView>(R.id.embedded_card_view)
        // Shadow colour is black at alpha 24 of 255; the sizes come from dimension resources.
        ShadowHelper.applyShadow(
            cardView,
            context.resources.getDimensionPixelSize(dimen.dp_10),
            Color.argb(24, 0, 0, 0),
            cardView.resources.getDimensionPixelSize(dimen.dp_4),
            0,
            0,
            cardView.resources.getDimensionPixelSize(dimen.dp_18),
        )

        closeButton = findViewById(R.id.type_setting_button_close)
        insertButton = findViewById(R.id.type_setting_button_left)
        replaceButton = findViewById(R.id.type_setting_button_right)
        // Gives the inner main floating button a spoken label for accessibility.
        closeButton.getMainFloatingButton().contentDescription = context.getString(string.kit_close_button)
    }

    fun setCloseButtonClickListener(listener: COUIFloatingButton.n_2) {
        closeButton.setFloatingButtonClickListener(listener)
    }

    fun setInsertButtonClickListener(listener: View.OnClickListener) {
        // Wrapped in DebouncedClickListener before attaching; the caller's listener is never set
        // directly.
        insertButton.setOnClickListener(DebouncedClickListener(listener))
    }

    fun setReplaceButtonClickListener(listener: View.OnClickListener) {
        replaceButton.setOnClickListener(DebouncedClickListener(listener))
    }
}
