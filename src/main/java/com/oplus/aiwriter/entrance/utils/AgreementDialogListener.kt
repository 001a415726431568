/*
 * Extends agreement change callbacks with a confirm action for dialogs.
 */
package com.oplus.aiwriter.entrance.utils

interface AgreementDialogListener : AgreementListener {
    fun onConfirm()
}
