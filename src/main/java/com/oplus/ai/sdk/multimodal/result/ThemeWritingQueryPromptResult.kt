/*
 * HTTP result that carries an optional PromptData payload beside its code and message.
 */
package com.oplus.ai.sdk.multimodal.result

import com.oplus.ai.sdk.multimodal.callback.BaseHttpResult

class ThemeWritingQueryPromptResult(code: Int, message: String) :
    BaseHttpResult(code, message) {
    var data: PromptData? = null
        /**
         * The private setter means callers outside this class can only read data.
         */
        private set


}
