/*
 * Bottom operation bar for embedded mode, built on BaseOperationBar. The init block inflates the
 * layout, reads an optional background from attributes, and then calls initViews. The order
 * matters: initViews reads controlBarBackground, so that value must be set first. initViews runs
 * the base setup and then applies the background, a card shadow, the close button's accessibility
 * label, and the more button's shadow image and background.
 */
package com.oplus.aiwriter.subkit.zalsatra.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.garberex.appcompat.floatingactionbutton.COUIFloatingButton
import com.oplus.aiwriter.common.resources.R as CommonR
import com.oplus.aiwriter.runtimeinterface.R as RuntimeR
import com.oplus.aiwriter.subkit.zalsatra.R
import com.oplus.aiwriter.utils.ClickThrottle
import com.oplus.aiwriter.utils.KitLog
import zalsatra.databinding.EmbeddedBottomOperationBarBinding
import shadow.ShadowHelper

class EmbeddedBottomOperationBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseOperationBar(context, attrs, defStyleAttr) {

    /**
     * Found in initViews. It stays null if the layout has no button_close view, and then
     * setCloseButtonClickListener does nothing.
     */
    private var closeButton: COUIFloatingButton? = null
    private var controlBarBackground: Drawable? = null

    init {
        EmbeddedBottomOperationBarBinding.inflate(LayoutInflater.from(context), this, true)
        // Reads an optional background from the DallaTorControlBarLayout attributes. When it is
        // absent, the layout's own background stays.
        val typedArray = context.obtainStyledAttributes(
            attrs, RuntimeR.styleable.DallaTorControlBarLayout
        )
        try {
            controlBarBackground = typedArray.getDrawable(RuntimeR.styleable.DallaTorControlBarLayout_controlBarBackground)
        } catch (e: Throwable) {
            // Keep the default background when the attribute can't be read
        } finally {
            // Recycling in finally releases the TypedArray even when reading the drawable throws.
            typedArray.recycle()
        }
        initViews()
    }


    private fun setMoreButtonBackground() {
        buttonMore?.setBackgroundResource(RuntimeR.drawable.aiwriter_embedded_adjust_select)
    }

    override fun initViews() {
        // Runs the base setup first; the steps below then set the embedded bar's own background,
        // shadow and button resources.
        super.initViews()
        val layout = findViewById<ConstraintLayout>(R.id.embedded_operation_bar_layout)
        KitLog.debug(TAG, "controlBarBackground: $controlBarBackground")
        if (controlBarBackground != null) {
            layout.setBackground(controlBarBackground)
        }
        val cardView = findViewById<CardView>(R.id.bottom_card_view)
        // The shadow color is black at alpha 30 out of 255. The size arguments come from dimension
        // resources.
        ShadowHelper.applyShadow(
            cardView, cardView.context.resources.getDimensionPixelSize(CommonR.dimen.dp_10),
            Color.argb(30, 0, 0, 0),
            cardView.resources.getDimensionPixelSize(CommonR.dimen.dp_4),
            0,
            0,
            cardView.resources.getDimensionPixelSize(CommonR.dimen.dp_18)
        )

        closeButton = findViewById(R.id.button_close)
        closeButton?.mainFloatingButton?.contentDescription =
            context.getString(CommonR.string.kit_close_button)
        imageShadow?.setImageResource(R.drawable.text_polish_more_background)
        setMoreButtonBackground()
    }

    /**
     * Rapid repeated taps are dropped before the listener is called.
     */
    fun setCloseButtonClickListener(listener: () -> Unit) {
        closeButton?.setFloatingButtonClickListener {
            if (ClickThrottle.isFastClick()) {
                return@setFloatingButtonClickListener
            }
            KitLog.debug(TAG, "click close button")
            listener.invoke()
        }
    }

    companion object {
        private const val TAG = "EmbeddedBottomOperationBar"
    }
}
