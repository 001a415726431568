/*
 * Declares five lifecycle callbacks: restore, attach, resume, detach and finish.
 */
package com.oplus.aiwriter.runtimeinterface.activity

interface ActivityLifecycleListener {
    fun onRestore()
    fun onAttach()
    fun onResume()
    fun onDetach()
    fun onFinish()
}
