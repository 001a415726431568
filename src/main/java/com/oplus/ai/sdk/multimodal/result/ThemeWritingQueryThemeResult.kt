/*
 * HTTP result whose ThemeData payload stays null until it is assigned.
 */
package com.oplus.ai.sdk.multimodal.result

import com.oplus.ai.sdk.multimodal.callback.BaseHttpResult

class ThemeWritingQueryThemeResult(code: Int, message: String) :
    BaseHttpResult(code, message) {
    /**
     * Publicly writable, unlike the data of the prompt result.
     */
    var data: ThemeData? = null


}
