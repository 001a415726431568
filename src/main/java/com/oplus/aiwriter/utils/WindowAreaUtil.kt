/*
 * Finds the on-screen frame of an app's window by looking through all visible windows from a
 * system window-manager extension. A component lookup falls back to a package lookup when no
 * window matches the exact component. An empty Rect signals a null argument or no match. A
 * separate check detects the multi-window mode from the configuration text.
 */
package com.oplus.aiwriter.utils

import android.content.ComponentName
import android.content.Context
import android.graphics.Rect
import android.view.OplusWindowManager
import com.oplus.app.OplusWindowInfo

/**
 * @Description Window area Util
 */
object WindowAreaUtil {

    /**
     * 通过包名获取显示区域
     * @param packageName
     */
    @JvmStatic
    fun getAreaByPackageName(packageName: String?): Rect {
        if (packageName == null) return Rect()
        val oplusWindowManager = OplusWindowManager()
        val oplusWindowInfoList = oplusWindowManager.allVisibleWindowInfo
        // findLast means that when several visible windows match, the last one in the list wins.
        val oplusWindowInfo = oplusWindowInfoList?.findLast {
            it?.packageName == packageName
        }
        // The frame is copied into a new Rect, so callers can modify the result freely.
        return Rect().also {
            oplusWindowInfo?.mFrame?.let { frame -> it.set(frame) }
        }
    }

    /**
     * 通过组件名获取显示区域
     * @param componentName
     */
    @JvmStatic
    fun getAreaByComponentName(componentName: ComponentName?): Rect {
        if (componentName == null) return Rect()
        val oplusWindowManager = OplusWindowManager()
        val oplusWindowInfoList: List<OplusWindowInfo?>? = oplusWindowManager.allVisibleWindowInfo
        val topWindowInfo: OplusWindowInfo? = oplusWindowInfoList?.findLast {
            it?.componentName == componentName
        }
        KitLog.debug("WindowUtils", "getTopActivityArea, topWindowInfo: $topWindowInfo")
        var rect = Rect()
        // The package fallback gives any window of the same app when the exact component has no
        // visible window.
        if (topWindowInfo == null) {
            rect = getAreaByPackageName(componentName.packageName)
            KitLog.info("WindowUtils", "getActivityAreaByPackageName: $rect")
        }
        topWindowInfo?.mFrame?.let { frame -> rect.set(frame) }
        return rect
    }

    @JvmStatic
    fun isMagicWindowMode(context: Context): Boolean {
        val currentConfig = context.getResources().getConfiguration()
        // Detection is a substring test on the configuration's toString output.
        return currentConfig.toString().contains("oplus-magic-windows")
    }
}
