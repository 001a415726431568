/*
 * Takes a screenshot through KitScreenShotUtil, passing the current task's top activity and the
 * window list; callPackage is only logged.
 */
package com.oplus.aiwriter.runtime

import android.content.Context
import android.os.Bundle
import com.oplus.aiwriter.utils.BundleUtils
import com.oplus.aiwriter.utils.KitLog
import com.oplus.app.OplusWindowInfo
import kotlinx.coroutines.delay

internal suspend fun extractScreenBitmapFilePath(configInputData: Bundle?, isTopZoomWindow: Boolean, callPackage: String, context: Context,
                                                 needAreaScreenshot: Boolean, windowInfoList: List<OplusWindowInfo>?) {
    // delay for zoom window
    if (BundleUtils.isZoomBundle(configInputData) || isTopZoomWindow) {
        delay(200L)
    }
    KitLog.debug("KitRunningTimeManager",
        "extractScreenBitmapFilePath start, callPackage: $callPackage, isTopZoomWindow: " + isTopZoomWindow)
    // Stays null when there is no current task info, and is passed on as null.
    val ComponentName = KitRunningTimeManager.currentTaskInfo?.topActivity
    KitScreenShotUtil.startScreenShot(context, needAreaScreenshot, isTopZoomWindow, ComponentName, windowInfoList)
    KitLog.debug("KitRunningTimeManager", "extractScreenBitmapFilePath end, $needAreaScreenshot")
}
