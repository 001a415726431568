/*
 * Inflates the embedded generate action layout into this ConstraintLayout, finds its generate
 * button and applies a shadow to the card view. Callers enable or disable the button with
 * setGenerateButtonEnable and attach an action with setOnGenerateClickListener, whose handler
 * drops clicks that ClickThrottle reports as fast before calling the callback.
 */
package com.oplus.aiwriter.runtimeinterface.controls

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.garberex.appcompat.button.COUIButton
import com.oplus.aiwriter.common.resources.R.dimen
import com.oplus.aiwriter.runtimeinterface.R
import com.oplus.aiwriter.utils.ClickThrottle
import com.oplus.aiwriter.utils.KitLog
import shadow.ShadowHelper

@SuppressLint("CustomViewStyleable")
class KitEmbeddedGenerateActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    // embedded specific views
    private var controlBarBackground: Drawable? = null
    /**
     * Assigned in init right after inflation, so it is set before any public method can be called.
     */
    private val generateButton: COUIButton

    init {
        KitLog.debug(TAG, "init")
        LayoutInflater.from(context).inflate(R.layout.kit_embedded_generate_action_view, this, true)
        // Must follow the inflate call, since the button only exists once the layout is attached;
        // initViews relies on the same order.
        generateButton = findViewById(R.id.button_generate)
        initViews()
    }

    private fun initViews() {
        val controlBarLayout: ConstraintLayout = findViewById(R.id.kit_embedded_generate_control_bar_layout)
        KitLog.debug(TAG, "controlBarBackground: $controlBarBackground")
        controlBarBackground?.let { controlBarLayout.background = it }

        val cardView: CardView = findViewById(R.id.embedded_card_view)
        // Sizes are read from dimension resources in pixels; the color is black at alpha 15 of
        // 255.
        ShadowHelper.applyShadow(
            cardView,
            cardView.context.resources.getDimensionPixelSize(dimen.dp_10),
            Color.argb(15, 0, 0, 0),
            cardView.resources.getDimensionPixelSize(dimen.dp_4),
            0,
            0,
            cardView.resources.getDimensionPixelSize(dimen.dp_18)
        )
    }
    private fun updateGenerateButtonState() {
        KitLog.debug(TAG, "generateButtonState")
        // nothing to do
    }

    fun setGenerateButtonEnable(isEnabled: Boolean) {
        generateButton.isEnabled = isEnabled
    }

    fun setOnGenerateClickListener(listener: () -> Unit) {
        // Each call replaces the previous click listener, so only the latest callback runs.
        generateButton.setOnClickListener {
            if (ClickThrottle.isFastClick()) return@setOnClickListener
            // Only logs before the callback runs.
            updateGenerateButtonState()
            listener()
        }
    }

    companion object {
        private const val TAG = "KitEmbeddedGenerateActionView"
    }
}
