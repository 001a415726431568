package com.oplus.aiwriter.subkit.ppt.outline

import com.oplus.aiwriter.common.base.net.NetworkMonitor

internal fun GenerateOutLineFragment.initObserverErrorHandler(
    reqId: String?,
    code: Int,
    outLineStr: String?
) {
    // The list is cleared and the bottom UI reset on every error, even when reqId is null and no
    // tip is shown.
    recyclerAdapter?.setItems(emptyList())
    updateBottomUI(true)
    if (reqId == null) {
        return
    }
    // Code 1003 is reported through NetworkMonitor instead of the retry snack bar
    if (code == 1003) {
        context?.let { NetworkMonitor.showNetworkErrorTip(it) }
    } else {
        showRetrySnackBar(outLineStr)
    }
}
