/*
 * Immutable card name with nullable code and dataCollect, neither of which has a default.
 */
package app.beans

data class SubkitClickBean(val cardName: String, val code: String?, val dataCollect: String?)
