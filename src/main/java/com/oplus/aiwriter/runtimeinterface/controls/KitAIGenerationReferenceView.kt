/*
 * A ConstraintLayout whose whole content is inflated from one layout resource at construction; it
 * adds no behavior of its own.
 */
package com.oplus.aiwriter.runtimeinterface.controls

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.oplus.aiwriter.runtimeinterface.R
import com.oplus.aiwriter.utils.KitLog

class KitAIGenerationReferenceView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        KitLog.debug(TAG, "init")
        // attachToRoot true adds the inflated views as direct children of this layout.
        LayoutInflater.from(context).inflate(R.layout.kit_ai_generation_reference, this, true)
    }

    companion object {
        private const val TAG = "KitAIGenerationReferenceView"
    }
}
