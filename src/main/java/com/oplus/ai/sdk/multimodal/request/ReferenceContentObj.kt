/*
 * Holds a referenced document as a nullable type label and nullable text content, both unset by
 * default.
 */
package com.oplus.ai.sdk.multimodal.request

class ReferenceContentObj {
    var type: String? = null
    var content: String? = null
}
