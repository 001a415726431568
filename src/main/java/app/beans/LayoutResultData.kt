package app.beans

/**
 * Outcome of one typesetting request, reported through AiWriterBridge.typeSetting. Warning
 * defaults to empty, is mutable, and may be null.
 */
data class LayoutResultData(
    val requestId: String,
    val result: String,
    var warning: String? = ""
)
