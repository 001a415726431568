/*
 * Single text payload passed to GetPPTOutlineCallback's onDataAvailable and onToast.
 */
package com.oplus.ai.sdk.multimodal.callback

data class GetPPTOutlineMessageData(
    var content: String
)
