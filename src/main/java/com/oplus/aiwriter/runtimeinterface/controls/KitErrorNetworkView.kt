/*
 * Shows a no-network state. It inflates a layout with an animation and a retry text, and starts
 * the animation as soon as the view is built rather than when it is shown. Callers only wire up
 * what a retry tap does.
 */
package com.oplus.aiwriter.runtimeinterface.controls

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.garberex.appcompat.textview.COUITextView
import com.oplus.aiwriter.runtimeinterface.R
import com.oplus.aiwriter.utils.KitLog

/**
 * 错误网络提示组件
 *
 */
class KitErrorNetworkView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val animationView: LottieAnimationView
    private val retryText: COUITextView


    init {
        KitLog.debug(TAG, "init")

        // 加载布局文件并附加到当前视图
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.kit_error_network, this, true)

        // 获取视图控件
        animationView = findViewById(R.id.no_network_anim_view)
        retryText = findViewById(R.id.no_network_retry)

        // The animation resource is fixed here, and no method changes it.
        val noNetworkLottieId = R.raw.anim_network_connected_error // 无网络
        //加载动画
        animationView?.setAnimation(noNetworkLottieId)
        animationView?.playAnimation()
    }


    /**
     * 设置重试点击监听器
     */
    fun setOnRetryClickListener(listener: OnClickListener) {
        // This replaces any earlier listener on the retry text. The retry behaviour belongs to the
        // caller.
        retryText.setOnClickListener(listener)

    }

    companion object {

        // 日志标签
        private const val TAG = "KitInputModifyActionView"
    }
}
