/*
 * Kit setup values; appVersion sits in the class body, so equals and copy ignore it.
 */
package com.oplus.ai.sdk.multimodal.model

data class KitInitParam(
    var appPackageName: String,
    var isSupportDataTraining: Boolean,
    var subBizId: String? = null,
    var extend: Map<String, Any>? = null
) {
    var appVersion: String? = null
}
