/*
 * Receives the agreement-update result and resumes a waiting coroutine. A type of -1 resumes with
 * false; any other type opens the user statement page with the given params, then resumes with
 * true.
 */
package com.oplus.aiwriter.runtime

import android.content.Context
import android.os.Bundle
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.resumeIfActive
import kotlinx.coroutines.CancellableContinuation

internal class UserStatementCallback(
    private val continuation: CancellableContinuation<Boolean>,
    private val context: Context,
    private val callPackage: String,
    private val kitName: String,
    private val params: Bundle,
) : AgreementUpdateHelper.Callback2 {
    override fun onResult(type: Int) {
        KitLog.debug("KitRunningTimeManager", "checkUserStatementUpdated onResult, type=$type")
        if (type == -1) {
            continuation.resumeIfActive(false)
        } else {
            val bundle = Bundle()
            // For example, type 2 gives user_statement_page_type=2 and params_dialog_type=1.
            bundle.putInt("user_statement_page_type", type)
            bundle.putInt("params_dialog_type", 1)
            // params is merged last, so any keys in it with the same names replace the two values
            // set above.
            bundle.putAll(params)

            KitRunningTimeManager.startUserStatementActivity(context, callPackage, kitName, bundle)
            continuation.resumeIfActive(true)
        }
    }
}
