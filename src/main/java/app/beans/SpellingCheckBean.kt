/*
 * Holds a request id and result; warning is mutable and defaults to empty.
 */
package app.beans

data class SpellingCheckBean(val requestId: String, val result: String, var warning: String? = "")
