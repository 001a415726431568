/*
 * Every field is a mutable nullable string that defaults to empty, so each can be set after
 * construction.
 */
package app.beans

data class RequestTimeLineBean(
    var function: String? = "",
    var requestTime: String? = "",
    var receiveDataTime: String? = "",
    var displayTime: String? = "",
    var finishTime: String? = "",
)
