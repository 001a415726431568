package com.oplus.aiwriter.runtimeinterface.widgets

import android.content.Context
import android.util.AttributeSet
import com.garberex.appcompat.panel.COUIPanelPercentFrameLayout

/**
 * The sheet of a wrap-content panel; reports its size changes to the listener set by
 * [setOnSizeChangeListener].
 */
class BottomSheetLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : COUIPanelPercentFrameLayout(context, attrs, defStyleAttr) {

    private var onSizeChange: ((Int, Int) -> Unit)? = null

    fun setOnSizeChangeListener(listener: ((w: Int, h: Int) -> Unit)?) {
        onSizeChange = listener
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The listener runs after the base class has handled the new size. It receives only the
        // new width and height.
        onSizeChange?.invoke(w, h)
    }
}
