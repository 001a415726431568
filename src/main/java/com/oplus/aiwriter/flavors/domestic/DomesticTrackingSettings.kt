package com.oplus.aiwriter.flavors.domestic

import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.utils.PreferenceUtils
import contracts.TrackingSettings

/**
 * Typed text may go into reported events while the user-experience improvement program switch of
 * the settings page is on (on until the user turns it off).
 */
class DomesticTrackingSettings : TrackingSettings {
    /**
     * Defaults to true when the pref was never written, so recording stays on until the user
     * switches it off.
     */
    override fun canRecordInputText(): Boolean = PreferenceUtils.getValue(
        AppContextProvider.appContext, "user_experience_improvement_program_state", true
    )
}
