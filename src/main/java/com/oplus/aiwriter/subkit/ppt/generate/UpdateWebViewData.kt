/*
 * Applies a PPT generation update: sets keep-screen-on and the bottom controls by generateStatus,
 * then forwards the bean to the render manager as an UPDATE_PPT_GENERATE instruction.
 */
package com.oplus.aiwriter.subkit.ppt.generate

import android.view.View
import com.oplus.aiwriter.framework.render.entity.DallaTorNativeInstruction
import com.oplus.aiwriter.framework.render.entity.PPTGenerateBean

/**
 * 更新 WebView 的数据。
 *
 * @param pptGenerateBean PPT 生成的结果
 */
internal fun GeneratePPTFragment.updateWebViewData(pptGenerateBean: PPTGenerateBean) {
    // 按生成状态更新屏幕常亮和底部控件
    when (pptGenerateBean.generateStatus) {
        0 -> {
            keepScreenOn = true
            updateBottomUiState(true, 0)
        }
        1 -> {
            bottomBinding?.pptControl?.visibility = View.INVISIBLE
            bottomBinding?.btnStop?.visibility = View.VISIBLE
        }
        3 -> {
            keepScreenOn = false
        }
    }
    // Sent for every status, including values other than 0, 1 and 3, which change no UI above.
    renderManager?.sendInstruction(DallaTorNativeInstruction.UPDATE_PPT_GENERATE.value, pptGenerateBean)
}
