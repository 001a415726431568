/*
 * Holds a request's id, result and custom settings; pptStyle defaults to empty and warning is
 * nullable.
 */
package app.beans

data class PPTBean(
    var requestId: String,
    var result: String,
    val isCustomized: String,
    val customNumberWords: String,
    val customInputText: String,
    val pptStyle: String = "",
    var warning: String? = "",
)
