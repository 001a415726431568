/*
 * isRequestLlm is an Int while the other fields are strings; warning and requestId are mutable.
 */
package app.beans

data class SubKitBean(
    val isRequestLlm: Int,
    val function: String,
    val subFunction: String,
    var warning: String? = "",
    var requestId: String? = "",
    val selectResultLoc: String? = "" // 记录选择结果loc位置
)
