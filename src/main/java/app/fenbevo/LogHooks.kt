/*
 * Declares two logging callbacks: plain messages, and messages with an optional throwable.
 */
package app.fenbevo

interface LogHooks {
    fun logThrowable(tag: String, msg: String, tr: Throwable?)
    fun log(tag: String, msg: String)
}
