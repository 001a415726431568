package com.oplus.aiwriter.common.base.widgets

import android.content.Context
import android.widget.FrameLayout
import com.garberex.appcompat.snackbar.COUISnackBar
import com.oplus.aiwriter.common.base.R

/**
 * The window content of a KitSnackBar: one snack bar (id kit_snack_bar).
 */
class SnackView(context: Context) : FrameLayout(context) {

    init {
        addView(COUISnackBar(context).apply { id = R.id.kit_snack_bar })
    }
}
