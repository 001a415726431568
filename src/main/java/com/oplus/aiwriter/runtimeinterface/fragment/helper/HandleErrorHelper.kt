/*
 * Turns kit error codes into feedback for the user of a fragment. handleErrorCode maps each known
 * code to a toast string or a network settings tip and reports whether it handled the code. Toasts
 * are delayed by the value given to setDelayTime only when the context is an Activity in split
 * screen; otherwise they show at once.
 */
package com.oplus.aiwriter.runtimeinterface.fragment.helper

import android.content.Context
import com.oplus.aiwriter.common.resources.R
import com.oplus.aiwriter.runtimeinterface.KitCodes
import com.oplus.aiwriter.runtimeinterface.fragment.BaseFragment
import com.oplus.aiwriter.track.common.PageStyleHelper
import com.oplus.aiwriter.utils.KitLog
import android.app.Activity

class HandleErrorHelper(private val context: Context, private val fragment: BaseFragment) {

    /******* 错误码处理(网络、必要权限授权) ********/
    /******* 通过错误码界面展示对应风格提示***********/

    private var delayTime: Long = 0

    /**
     * Created on the first tip, so a helper that never sees an error never builds one.
     */
    private val tipsHelper: TipsHelper by lazy { TipsHelper(context) }

    /**
     * Used for codes 1003, -100003 and 100010 in place of a toast.
     */
    private fun showSettingsSnackBar() {
        KitLog.debug(TAG, "show settings snack bar")
        tipsHelper.showNetworkErrorTip(context, true)
    }

    /**
     * 显示对应错误提示文案
     */
    private fun showErrorTip(resId: Int) {
        // as? yields null when the context is not an Activity; delayTime stays 0 until
        // setDelayTime is called.
        if (PageStyleHelper.isSplitScreen(context as? Activity)) {
            tipsHelper.showDelayedToastById(resId, delayTime)
        } else {
            tipsHelper.showToastResource(resId)
        }
    }

    /**
     * 处理各种错误码返回
     * 大部分返回true，拦截后续处理
     */
    fun handleErrorCode(errCode: Int): Boolean {
        KitLog.error(TAG, "deal error code[$errCode]")
        // Every code except 100020 clears keep-screen-on, including codes this method then returns
        // false for.
        if (errCode != 100020) {
            fragment.setKeepScreenOn(false)
        }
        when (errCode) {
            -2, -100001, 100000 -> {
                showErrorTip(R.string.service_not_available)
            }
            -3, 1002, -100002, 100001, 100002,
            100006, 100007, 100008, 100009 -> {
                showErrorTip(R.string.network_connected_exception)
            }
            1003, -100003, 100010 -> {
                showSettingsSnackBar()
            }
            -1000032, 100005 -> {
                showErrorTip(R.string.intercept_words)
            }
            100004, 100017, 100023 -> {
                showErrorTip(R.string.language_not_support)
            }
            100020 -> {
                showErrorTip(R.string.contains_unsupported_language)
            }
            -1000031, 100013 -> {
                showErrorTip(R.string.too_few_words)
            }
            -101002, -101001 -> {
                // These codes only log, yet they still count as handled and return true.
                KitLog.error(TAG, "stop generate, no need tips!")
            }
            -101000 -> {
                showErrorTip(R.string.kit_extract_err)
            }
            -100005 -> {
                showErrorTip(R.string.kit_copied_paste_manually)
            }
            -1000033 -> {
                showErrorTip(R.string.long_input_generation_delay)
            }
            else -> {
                // 对上面未处理、但在KitCodes.getAllCodes()中的错误码进行提示
                if (errCode !in KitCodes.getAllCodes()) {
                    return false
                }
                var errTipResId = R.string.kit_try_another_content
                if (errCode in KitCodes.getPrimaryCodes()) {
                    errTipResId = R.string.parse_timeout_no_content
                }
                showErrorTip(errTipResId)
            }
        }
        return true
    }

    /**
     * Only split-screen toasts use this delay; all other tips ignore it.
     */
    fun setDelayTime(
        delayTime: Long
    ) {
        this.delayTime = delayTime
    }

    companion object {

        private const val TAG = "HandleErrorHelper"
    }
}
