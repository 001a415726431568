/*
 * Groups a list of themes under one language and version.
 */
package com.oplus.ai.sdk.multimodal.result

data class ThemeData(
    var language: String,
    var version: String,
    var themes: List<Theme>
) {

}
