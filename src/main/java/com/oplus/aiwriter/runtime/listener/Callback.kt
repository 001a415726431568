/*
 * Receives activity enter and exit events from AppSwitchObserver, together with the class name it
 * is tracking.
 */
package com.oplus.aiwriter.runtime.listener

import com.oplus.app.OplusAppEnterInfo
import com.oplus.app.OplusAppExitInfo

interface Callback {

    fun onActivityEnter(info: OplusAppEnterInfo?, businessClassName: String?)

    fun onActivityExit(info: OplusAppExitInfo?, businessClassName: String?)
}
