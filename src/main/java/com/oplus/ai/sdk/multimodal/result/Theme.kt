/*
 * Holds one theme's code, name, icon and prompt, with nullable line and display style.
 */
package com.oplus.ai.sdk.multimodal.result

data class Theme(
    var themeCode: Int,
    var themeName: String,
    var themeIcon: String,
    var themePrompt: String,
    var themeLine: Int?,
    var themeDisplayStyle: String?
) {
    /**
     * These are body properties, so equals ignores them and copy resets them to null.
     */
    var themeCNName: String? = null
    var themeIconDark: String? = null
    var themeIconLight: String? = null


}
