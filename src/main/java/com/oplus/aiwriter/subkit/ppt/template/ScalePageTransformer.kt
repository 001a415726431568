/*
 * Shrinks ViewPager2 pages vertically so the centered page is full height and pages one or more
 * positions away are at 95%.
 */
package com.oplus.aiwriter.subkit.ppt.template

import android.view.View
import androidx.viewpager2.widget.ViewPager2

class ScalePageTransformer : ViewPager2.PageTransformer {
    companion object {
        private const val MIN_SCALE = 0.95f
    }

    /**
     * The scale changes linearly with distance from center. At position -0.5, scaleY = 0.5 × 0.05
     * + 0.95 = 0.975.
     */
    override fun transformPage(page: View, position: Float) {
        if (position >= 1 || position <= -1) {
            page.scaleY = MIN_SCALE
        } else if (position < 0f) {
            page.scaleY = (1f + position) * (1 - MIN_SCALE) + MIN_SCALE
        } else {
            page.scaleY = (1f - position) * (1 - MIN_SCALE) + MIN_SCALE
        }
    }
}
