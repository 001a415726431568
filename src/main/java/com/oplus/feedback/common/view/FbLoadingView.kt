/*
 * Inflates the feedback loading layout into this RelativeLayout and keeps handles to its container
 * and progress bar in public fields. It then restyles them at once: the container gets a
 * background color and the progress bar gets a new indeterminate drawable.
 */
package com.oplus.feedback.common.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.view.View

import com.customer.feedback.sdk.R

class FbLoadingView(context: Context?, attrs: AttributeSet?) :
    RelativeLayout(context, attrs) {
    @JvmField
    var loadingContainer: View? = null
    @JvmField
    var progressBar: ProgressBar? = null

    init {
        inflate(context, R.layout.fb_loading_view, this)
        loadingContainer = findViewById(R.id.rl_loading)
        progressBar = findViewById(R.id.pb_loading)
        findViewById<TextView>(R.id.tv_loading)
        // Must run after the findViewById lookups, because applyLoadingStyle reads both fields
        // through safe calls. Run earlier, it would silently skip all styling.
        applyLoadingStyle()
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun applyLoadingStyle() {
        val loadingDrawable = context.getDrawable(R.drawable.fb_progress_anim)
        // Keep the bounds of the previous indeterminate drawable for the new one
        val size = progressBar?.indeterminateDrawable?.bounds
        loadingContainer?.setBackgroundColor(context.getColor(R.color.fb_loading_container_background_color))
        progressBar?.indeterminateDrawable = loadingDrawable
        progressBar?.indeterminateDrawable?.bounds = size ?: Rect()
    }
}
