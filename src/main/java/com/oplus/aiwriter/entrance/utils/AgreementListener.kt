/*
 * Callback that receives whether the user agrees after an agreement changes.
 */
package com.oplus.aiwriter.entrance.utils

interface AgreementListener {
    fun onAgreementChanged(isAgree: Boolean)
}
