/*
 * Declares a single-method functional interface, so a Kotlin lambda can supply the integer result
 * handler.
 */
package callbacks

fun interface ResultListener {
    fun onResult(resultCode: Int)
}
