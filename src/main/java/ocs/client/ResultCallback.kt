/*
 * Reports an outcome: onSuccess without data, or onFailure with an integer code.
 */
package ocs.client

interface ResultCallback {
    fun onFailure(code: Int)
    fun onSuccess()
}
