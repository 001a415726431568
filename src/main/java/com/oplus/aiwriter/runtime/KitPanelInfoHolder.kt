/*
 * Process-wide slot for the current KitPanelInfo, accessed through KitPanelInfoProperty.
 */
package com.oplus.aiwriter.runtime

object KitPanelInfoHolder {
    var current: KitPanelInfo? = null
}
