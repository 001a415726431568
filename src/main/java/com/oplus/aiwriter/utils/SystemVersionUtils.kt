/*
 * Reports platform and OS version numbers for feature checks. Because isOplusOsDevice is fixed to
 * false, osVersion always reads OplusBuild.VERSION.SDK_VERSION, and isOsVersionAtLeast34 compares
 * that value with 34.
 */
package com.oplus.aiwriter.utils

import android.os.Build

import androidx.annotation.ChecksSdkIntAtLeast

import com.oplus.os.OplusBuild

import kotlin.jvm.JvmStatic

object SystemVersionUtils {
    /**
     * Taken from the object's own class, so log entries use "SystemVersionUtils".
     */
    private val TAG = javaClass.simpleName

    @JvmStatic
    val osVersion: Int
        /**
         * 获取系统版本号，获取失败时返回0
         */
        get() {
            // Any RuntimeException while reading the version is logged, and the getter falls
            // through to 0.
            try {
                var version = 0
                if (isOplusOsDevice) {
                    //获取当前OPLUSOS版本号
                    version = OplusBuild.getOplusOSVERSION()
                } else {
                    //Oplus之外设备适配
                    version = OplusBuild.VERSION.SDK_VERSION
                }

                return version
            } catch (e: RuntimeException) {
                KitLog.errorWithThrowable(TAG, "not find os version !!", e)
            }

            return 0
        }

    @JvmStatic
    val osRelease: String?
        get() = OplusBuild.VERSION.RELEASE

    /**
     * 始终返回true
     */
    @ChecksSdkIntAtLeast(api = 32)
    @JvmStatic
    fun isAndroid12OrLater(): Boolean {
        // The ChecksSdkIntAtLeast annotation lets lint treat call sites as guarded for API 32,
        // even though no check runs.
        return true
    }

    /**
     * 系统API级别是否不小于33 (Android 13)
     */
    @JvmStatic
    fun isAndroid13OrLater(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
    }

    /**
     * 判断osversion是否大于等于osversion34
     */
    @JvmStatic
    fun isOsVersionAtLeast34(): Boolean {
        // When osVersion has failed and returned 0, this gives false.
        return osVersion >= 34
    }

    /**
     * 当前固定返回false
     */
    @JvmStatic
    val isOplusOsDevice: Boolean
        get() {
            return false
        }
}
