/*
 * A style entry: a key, a name id, and a mutable checked flag that defaults to false.
 */
package ui.style

data class WriteStyleBean(
    val key: String,
    val nameId: Int,
    var checked: Boolean = false
)
