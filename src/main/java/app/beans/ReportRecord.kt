package app.beans

/**
 * One topic-writing generation as reported: the theme, whether the user typed their own input,
 * the outcome, and the lengths and texts of the input typed before and after generating.
 */
data class ReportRecord(
    val requestId: String,
    val isCustomized: String,
    val writeType: String,
    val result: String,
    val frontCustomInputLength: String,
    val rearCustomInputLength: String,
    val frontCustomInputText: String,
    val rearCustomInputText: String,
    var warning: String? = ""
)
