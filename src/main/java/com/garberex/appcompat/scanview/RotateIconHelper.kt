/*
 * Attaches touch handlers that give the album icon, the torch icon and the torch tip area a
 * press-scale animation through PressFeedbackHelper, and switch the torch on release. Each bind
 * call creates its own PressFeedbackHelper, so every view keeps separate animation state. torchOn
 * is shared by the torch icon and the tip area, and changes only when the listener accepts the new
 * state.
 */
package com.garberex.appcompat.scanview

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/**
 * 处理操作区旋转图标，封装手电筒与相册图标的触摸逻辑
 */
class RotateIconHelper {

    // 手电筒开关状态标识
    private var torchOn = false

    /**
     * 更新手电筒开关动画状态
     */
    private fun updateTorchAnimation(animationView: RotateLottieAnimationView) {
        // When on, the Lottie animation plays; when off, it stops and rewinds to frame 0.
        if (torchOn) {
            animationView.playAnimation()
        } else {
            animationView.cancelAnimation()
            animationView.setFrame(0)
        }
    }

    /**
     * 切换手电筒开启、关闭状态，回调配置时返回是否允许切换，并更新动画状态
     */
    private fun toggleTorch(
        torchIv: RotateLottieAnimationView,
        onTorchStateChangeListener: OnTorchStateChangeListener) {
        // The listener receives the requested state; if it returns false, torchOn and the
        // animation stay unchanged.
        if (onTorchStateChangeListener.onTorchStateChange(!torchOn)) {
            torchOn = !torchOn
            updateTorchAnimation(torchIv)
        }
    }

    /**
     * 绑定相册图标的触摸点击事件
     */
    @SuppressLint("ClickableViewAccessibility")
    fun bindAlbumTouch(ivAlbum: RotateLottieAnimationView, onClickAlbumAction: View.OnClickListener) {
        val pressHelper = PressFeedbackHelper()
        ivAlbum.setOnTouchListener { _, event ->
            when (event.action) {
                // Returning true on ACTION_DOWN keeps the later events of the gesture, including
                // ACTION_UP, coming to this listener.
                MotionEvent.ACTION_DOWN -> {
                    pressHelper.executeScaleAnimator(true, ivAlbum)
                    true
                }
                MotionEvent.ACTION_UP -> {
                    pressHelper.executeScaleAnimator(false, ivAlbum)
                    // The click action runs on every ACTION_UP, wherever the finger is lifted.
                    onClickAlbumAction.onClick(ivAlbum)
                    false
                }
                else -> false
            }
        }
    }

    /**
     * 绑定手电筒触摸事件
     */
    @SuppressLint("ClickableViewAccessibility")
    fun bindTorchTouch(
        torchIv: RotateLottieAnimationView,
        onTorchStateChangeListener: OnTorchStateChangeListener
    ) {
        val pressHelper = PressFeedbackHelper()
        torchIv.setOnTouchListener { _, event ->
            onTorchTouch(pressHelper, torchIv, onTorchStateChangeListener, event)
        }
    }

    /**
     * Handles down and up like the album icon, except that ACTION_UP toggles the torch instead of
     * calling a click listener.
     */
    private fun onTorchTouch(
        pressFeedbackHelper: PressFeedbackHelper,
        torchIv: RotateLottieAnimationView,
        onTorchStateChangeListener: OnTorchStateChangeListener,
        event: MotionEvent
    ): Boolean {
        return when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                pressFeedbackHelper.executeScaleAnimator(true, torchIv)
                true
            }
            MotionEvent.ACTION_UP -> {
                pressFeedbackHelper.executeScaleAnimator(false, torchIv)
                toggleTorch(torchIv, onTorchStateChangeListener)
                false
            }
            else -> false
        }
    }

    fun bindTorchTipTouchEvent(
        torchTipGroup: TorchTipGroup,
        torchIv: RotateLottieAnimationView,
        onTorchStateChangeListener: OnTorchStateChangeListener
    ) {
        // There are two helpers because the tip view and the torch icon animate independently.
        val torchTipGroupPressHelper = PressFeedbackHelper()
        val torchIconPressHelper = PressFeedbackHelper()

        // 第一个回调处理提示区按下，第二个回调处理提示区点击
        torchTipGroup.setTouchActions({
            torchTipGroup.getTipView()?.let {
                torchTipGroupPressHelper.executeScaleAnimator(true, it)
            }
        }, {
            // 1. 先执行 TorchTipGroup 自身的回弹动画
            torchTipGroup.getTipView()?.let {
                torchTipGroupPressHelper.executeScaleAnimator(false, it)
            }

            // 2. 手电筒图标执行按压动画，结束后回弹并切换手电筒状态
            torchIconPressHelper.executeScaleAnimator(true, torchIv) {
                torchIconPressHelper.executeScaleAnimator(false, torchIv)
                toggleTorch(torchIv, onTorchStateChangeListener)
            }
        })
    }

    /**
     * 设置手电筒开关状态
     */
    fun setTorchOn(value: Boolean) {
        // Only syncs the flag; the Lottie frame stays as it is until the next toggle.
        torchOn = value
    }

    companion object
}
