package com.oplus.aiwriter.flavors.domestic

import contracts.FeatureConfig

/**
 * Domestic settings offer the open-source license and the personal-info list, and show the
 * large-model information (the third-party agreement) in place of the languages entry.
 */
class DomesticFeatureConfig : FeatureConfig {
    override fun isSupported(): Boolean = true

    /**
     * On for this flavour: settings show the model information where the languages entry would be.
     */
    override fun isModelInfoEnabled(): Boolean = true
}
