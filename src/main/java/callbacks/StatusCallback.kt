/*
 * Declares start, progress and end notifications, each carrying one integer status or code.
 */
package callbacks

interface StatusCallback {
    fun onStart(status: Int)
    fun onProgress(code: Int)
    fun onEnd(status: Int)
}
