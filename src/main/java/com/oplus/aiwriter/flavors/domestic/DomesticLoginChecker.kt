/*
 * Marks login as always required; each read of isLoginRequired writes a debug line and returns
 * true.
 */
package com.oplus.aiwriter.flavors.domestic

import com.oplus.aiwriter.utils.KitLog
import contracts.LoginRequirement

class DomesticLoginChecker : LoginRequirement {
    override val isLoginRequired: Boolean
        get() {
            KitLog.debug(TAG, "domestic regex need login")
            return true
        }

    companion object {
        private const val TAG = "LoginCheckerDomesticImpl"
    }
}
