/*
 * Holds a function and class name, plus a nullable dataCollect that defaults to empty.
 */
package app.beans

data class SecondPageBean(var function: String, var className: String, var dataCollect : String? = "")
