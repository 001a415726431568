/*
 * Gives callers the settings screen through PreferenceProvider, returning a
 * DomesticSettingFragment built by its createFragment factory.
 */
package com.oplus.aiwriter.flavors.domestic

import com.oplus.aiwriter.flavors.domestic.setting.DomesticSettingFragment
import contracts.PreferenceProvider

class DomesticSettingFragmentProvider : PreferenceProvider {
    /**
     * Delegates to DomesticSettingFragment.createFragment on every call.
     */
    override fun getPreferenceItem(): DomesticSettingFragment = DomesticSettingFragment.createFragment()
}
