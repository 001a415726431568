package com.oplus.aiwriter.flavors.domestic

import contracts.FoldUtils

/**
 * Domestic settings offer the open-source license and the personal-info list, and show the
 * large-model information (the third-party agreement) in place of the languages entry.
 */
class DomesticFeatureConfig : FoldUtils {
    override fun isSupported(): Boolean = true

    override fun isModelInfoEnabled(): Boolean = true
}
