/*
 * Holds one request's id and result, with mutable style and warning that default to empty strings.
 */
package app.beans

data class CalraToBean(val requestId: String, val result: String, var style: String? = "", var warning: String? = "")
