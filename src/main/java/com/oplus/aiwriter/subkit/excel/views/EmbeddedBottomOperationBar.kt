/*
 * A bottom operation bar with left, right and floating close buttons, all inflated from its
 * binding into this layout. At construction it reads an optional control-bar background drawable
 * from the styleable attributes and applies it to the inner layout. Callers attach click listeners
 * through the setters, and the right button is also exposed directly.
 */
package com.oplus.aiwriter.subkit.excel.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.floatingactionbutton.COUIFloatingButton
import com.oplus.aiwriter.runtimeinterface.R as RuntimeInterfaceR
import com.oplus.aiwriter.subkit.excel.R
import com.oplus.aiwriter.utils.KitLog
import excelbinding.EmbeddedBottomOperationBarBinding

@SuppressLint("CustomViewStyleable")
class EmbeddedBottomOperationBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val leftButton: COUIButton
    val rightButton: COUIButton
    private val closeButton: COUIFloatingButton
    /**
     * Holds the styleable background; stays null when the attribute is absent or reading it
     * throws, and then the inner layout keeps its own background.
     */
    private var backgroundDrawable: Drawable? = null

    init {
        EmbeddedBottomOperationBarBinding.inflate(LayoutInflater.from(context), this, true)
        val typedArray = context.obtainStyledAttributes(
            attrs,
            RuntimeInterfaceR.styleable.DallaTorControlBarLayout
        )
        // Any exception from getDrawable is swallowed here, so a bad attribute leaves
        // backgroundDrawable null instead of failing construction.
        runCatching {
            backgroundDrawable = typedArray.getDrawable(
                RuntimeInterfaceR.styleable.DallaTorControlBarLayout_controlBarBackground
            )
        }
        // The typed array must be recycled after reading and not used afterward.
        typedArray.recycle()
        // The buttons exist only after the binding inflation above, so these lookups must follow
        // it.
        leftButton = findViewById(R.id.button_left)
        rightButton = findViewById(R.id.button_right)
        closeButton = findViewById(R.id.button_close)
        // Runs last because it needs both the inflated inner layout and the drawable read above.
        applyBackground()
    }

    private fun applyBackground() {
        findViewById<ConstraintLayout>(R.id.embedded_operation_bar_layout).apply {
            KitLog.debug(TAG, "controlBarBackground: $backgroundDrawable")
            backgroundDrawable?.let {
                background = it
            }
        }
    }


    fun setFloatingButtonClickListener(listener: COUIFloatingButton.OnFloatingButtonClickListener) {
        closeButton.setFloatingButtonClickListener(listener)
    }

    fun setOnLeftButtonClickListener(listener: OnClickListener) {
        leftButton.setOnClickListener(listener)
    }

    fun setOnRightButtonClickListener(listener: OnClickListener) {
        rightButton.setOnClickListener(listener)
    }

    companion object {
        private const val TAG = "EmbeddedBottomOperationBar"
    }
}
