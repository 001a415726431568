/*
 * Holds one request's id, result and customization fields as strings; only warning is mutable.
 */
package app.beans

data class PolishBean(
    val requestId: String,
    val isCustomized: String,
    val style: String,
    val customInputText: String,
    val numberWords: String,
    val numberEmoticons: String,
    val result: String,
    var warning: String? = ""
)
