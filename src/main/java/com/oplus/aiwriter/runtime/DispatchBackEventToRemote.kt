/*
 * Forwards the "kit_back_event" method, with null arguments, to the panel's kit through
 * KitRunningTimeManager.
 */
package com.oplus.aiwriter.runtime

/**
 * 分发返回事件给远程kit
 *
 * @param pendingKitPanelInfo 专属面板信息
 */
internal fun dispatchBackEventToRemote(pendingKitPanelInfo: KitPanelInfo) {
    KitRunningTimeManager.forwardKitMethod(
        pendingKitPanelInfo.packageName,
        pendingKitPanelInfo.kitName,
        "kit_back_event", null)
}
