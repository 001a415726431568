/*
 * Holds one request's settings, its result text and an optional warning as a value-compared data
 * class.
 */
package app.beans

/**
 * Counts and lengths are strings, so callers must parse them before any arithmetic.
 */
data class CopyWritingBean(
    val requestId: String,
    val isCustomized: String,
    val platform: String,
    val style: String,
    val numberWords: String,
    val numberEmoticons: String,
    val numberPics: String,
    val result: String,
    val isAdjustOpened : Boolean,
    val customInputLength : String,
    val customInputText : String,
    var warning : String? = ""
)
