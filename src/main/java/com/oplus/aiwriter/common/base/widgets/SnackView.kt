package com.oplus.aiwriter.common.base.widgets

import android.content.Context
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import com.garberex.appcompat.snackbar.COUISnackBar
import com.oplus.aiwriter.common.base.R

/**
 * Content of KitSnackBar's overlay window: one COUISnackBar under the id kit_snack_bar.
 */
class SnackView(context: Context) : FrameLayout(context) {
    init {
        // The bar spans the overlay's width and takes only its own height.
        addView(COUISnackBar(context).apply { id = R.id.kit_snack_bar }, LayoutParams(MATCH_PARENT, WRAP_CONTENT))
    }
}
