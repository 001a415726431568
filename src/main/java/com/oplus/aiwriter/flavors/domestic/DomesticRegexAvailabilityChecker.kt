/*
 * Reports the regex feature as always supported, writing a debug line on each isSupported call.
 */
package com.oplus.aiwriter.flavors.domestic

import com.oplus.aiwriter.utils.KitLog
import contracts.FeatureToggle

class DomesticRegexAvailabilityChecker : FeatureToggle {
    override fun isSupported(): Boolean {
            KitLog.debug(TAG, "domestic regex is available")
            return true
        }
    companion object {
        private const val TAG = "AccessibilityCheckerDomesticImpl"
    }
}
