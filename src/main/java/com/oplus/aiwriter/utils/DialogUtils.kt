/*
 * Builds and shows two kinds of dialogs from string resource ids. The first is a confirm dialog
 * with a checkbox that reports back as (isCancel, isChecked). The second is an install prompt
 * whose install button runs the caller's callback or, when none is given, opens the recover app
 * list. Both return the dialog that is already showing.
 */
package com.oplus.aiwriter.utils

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY

import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog

import com.oplus.aiwriter.common.resources.R

import dialog.AlertDialogBuilder
import dialog.CheckBoxDialogBuilder

object DialogUtils {
    private const val TAG = "DialogUtils"

    @JvmStatic
    fun showCheckBoxDialog(
        context: Context,
        @StringRes titleId: Int, @StringRes messageId: Int,
        @StringRes positiveBtId: Int, @StringRes negativeBtId: Int = R.string.cancel_copy_writing,
        @StringRes checkBoxId: Int = R.string.dialog_do_not_reminder,
        callback: ((isCancel: Boolean, isChecked: Boolean) -> Unit)?
    ): AlertDialog {
        val builder = CheckBoxDialogBuilder(context)
        builder.setTitle(titleId)
        builder.setMessage(messageId)
        builder.isShowCheckBox = true
        builder.setCheckBox(checkBoxId)
        // Each button press is routed through handleCheckSelection, which turns the raw button id
        // into the callback's two flags.
        builder.setOnSelectedListener { which, isChecked ->
            handleCheckSelection(callback, which, isChecked)
        }
        builder.setPositiveButton(positiveBtId)
        builder.setNegativeButton(negativeBtId)
        return builder.show()
    }

    private fun handleCheckSelection(
        function: ((isCancel: Boolean, isChecked: Boolean) -> Unit)?,
        which: Int,
        isChecked: Boolean
    ) {
        KitLog.debug(TAG, "select, which=$which, isCheck=$isChecked")
        // On cancel the checkbox state is dropped and false is reported, so a ticked box only
        // counts when the user confirms. Any other button id, such as a neutral one, invokes
        // nothing.
        if (which == DialogInterface.BUTTON_NEGATIVE /*取消按钮*/) {
            function?.invoke(true, false)
        }
        if (which == DialogInterface.BUTTON_POSITIVE /*确定按钮*/) {
            function?.invoke(false, isChecked)
        }
    }

    @JvmStatic
    fun showNeedInstallDialog(context: Context, callback: (() -> Unit)? = null): AlertDialog {
        return buildInstallDialog(
            context,
            R.string.kit_need_install_note,
            R.string.kit_need_install_note_tips,
            callback
        )
    }

    @JvmStatic
    private fun buildInstallDialog(
        context: Context,
        @StringRes titleId: Int,
        @StringRes messageId: Int,
        callback: (() -> Unit)?
    ): AlertDialog {
        val builder = AlertDialogBuilder(context)
        // Without an Activity there is no window to attach the dialog to, so an application
        // overlay window is requested instead; Android only allows this type with the overlay
        // permission.
        if (context !is Activity) {
            builder.setDialogWindowType(TYPE_APPLICATION_OVERLAY)
        }
        return builder.setTitle(titleId)
            .setMessage(messageId)
            .setPositiveButton(R.string.kit_install) { _, _ ->
                if (callback == null) {
                    ActionDispatcher.openRecoverAppList(context)
                } else {
                    callback.invoke()
                }
            }
            .setNegativeButton(R.string.cancel_copy_writing, null).show()
    }
}
