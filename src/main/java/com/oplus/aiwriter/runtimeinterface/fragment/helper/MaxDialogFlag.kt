/*
 * Holds an in-memory copy of a per-kit boolean preference; load reads it with a default of false,
 * and save updates memory and storage together.
 */
package com.oplus.aiwriter.runtimeinterface.fragment.helper

import android.content.Context
import com.oplus.aiwriter.utils.PreferenceUtils

object MaxDialogFlag {

    @JvmStatic
    var showMaxDialog = false

    /**
     * Private setter: only load and save change the cached value.
     */
    private set

    @JvmStatic
    fun loadShowMaxDialog(context: Context, currentKit: String) {
        showMaxDialog = PreferenceUtils.getValue(context,
                "${currentKit}aiwriter_show_max_dialog_flag",
                false)
    }

    @JvmStatic
    fun saveShowMaxDialog(context: Context, flag: Boolean, currentKit: String) {
        showMaxDialog = flag
        PreferenceUtils.putValue(context,
                "${currentKit}aiwriter_show_max_dialog_flag", flag)
    }

}
