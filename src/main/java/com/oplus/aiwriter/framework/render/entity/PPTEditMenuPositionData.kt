/*
 * Pairs a RectF position with the list of MenuData entries that belong to it.
 */
package com.oplus.aiwriter.framework.render.entity

import android.graphics.RectF

data class PPTEditMenuPositionData(
    val position: RectF,
    val menus: List<MenuData>
)
