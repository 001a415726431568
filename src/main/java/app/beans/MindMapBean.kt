/*
 * Carries a request id, its result text and an optional reassignable warning.
 */
package app.beans

data class MindMapBean(
    val requestId: String,
    val result: String,
    var warning : String? = ""
)
