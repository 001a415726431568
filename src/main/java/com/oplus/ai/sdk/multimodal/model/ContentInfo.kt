/*
 * Role, title, text and preset fields, each optional and null by default.
 */
package com.oplus.ai.sdk.multimodal.model

data class ContentInfo(
    val roleName: String? = null, 
    val title: String? = null,
    val text: String? = null,
    val preSet: String? = null
)
