/*
 * Declares a callback that reports either success or failure with an integer error code.
 */
package callbacks

interface CodeCallback {
    fun onSuccess()
    fun onError(code: Int)
}
