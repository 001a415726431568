/*
 * Bottom operation bar for panel mode. It inflates its layout, runs the shared BaseOperationBar
 * setup, then gives the more button panel-specific images. The inflate must come first, because
 * the later steps act on views inside that layout.
 */
package com.oplus.aiwriter.subkit.zalsatra.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.oplus.aiwriter.runtimeinterface.R as RuntimeR
import com.oplus.aiwriter.subkit.zalsatra.R
import zalsatra.databinding.PanelBottomOperationBarBinding

class PanelBottomOperationBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BaseOperationBar(context, attrs, defStyleAttr) {
    init {
        PanelBottomOperationBarBinding.inflate(LayoutInflater.from(context), this, true)
        initViews()
        imageShadow?.setImageResource(R.drawable.text_polish_panel_more_background)
        setMoreButtonBackground()
    }

    /**
     * Panel counterpart of the embedded bar's more-button background.
     */
    private fun setMoreButtonBackground() {
        buttonMore?.setBackgroundResource(RuntimeR.drawable.aiwriter_adjust_select)
    }
}
