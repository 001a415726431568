/*
 * Puts a row of four buttons in this layout: two floating buttons for close and modify, plus a
 * left and a right button. A styled attribute can supply the row's background. Construction runs
 * in a fixed order: inflate the layout, read the attribute, look up the buttons, then style the
 * row. The styling step needs both the inflated row and the drawable read before it. Close and
 * modify clicks first go through private callbacks that log, then reach the caller's lambda. Left
 * and right clicks go straight to the caller's listener.
 */
package com.oplus.aiwriter.runtimeinterface.controls

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.floatingactionbutton.COUIFloatingButton
import com.oplus.aiwriter.runtimeinterface.R
import com.oplus.aiwriter.utils.KitLog
import shadow.ShadowHelper

/**
 * 嵌入式模式：主操作按钮区域
 */
@SuppressLint("CustomViewStyleable")
class KitEmbeddedPrimaryOperationBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Stays null unless the attribute is set and reads without error. When null, the row keeps the
     * background from its layout.
     */
    private var background: Drawable? = null // 背景
    private val modifyButton: COUIFloatingButton // 修改按钮
    private val leftButton: COUIButton // 左按钮
    private val rightButton: COUIButton // 右按钮
    private val closeButton: COUIFloatingButton // 关闭按钮


    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.kit_embedded_primary_operation_bar, this, true)

        // runCatching swallows a failed drawable lookup, so construction goes on with a null
        // background. Because the exception never escapes, recycle() is always reached.
        context.obtainStyledAttributes(attrs, R.styleable.DallaTorControlBarLayout).apply {
            runCatching {
                background = getDrawable(R.styleable.DallaTorControlBarLayout_controlBarBackground)
            }
        }.recycle()

        // These ids must exist in the layout inflated above, since the fields are non-null.
        modifyButton = findViewById(R.id.button_tune)
        leftButton = findViewById(R.id.left_button)
        rightButton = findViewById(R.id.right_button)
        closeButton = findViewById(R.id.button_close)

        // Must run last, after inflation and after the attribute has been read.
        setupLayout()
    }

    /**
     * 初始化视图
     */
    private fun setupLayout() {
        val operationBarView = findViewById<LinearLayout>(R.id.kit_embedded_primary_operation_bar_layout)

        KitLog.debug(TAG, "controlBarBackground: $background")
        background?.let {
            operationBarView.background = it
        }
        // The shadow is applied whether or not a custom background was found.
        ShadowHelper.applyShadow(operationBarView, 2)
    }

    /**
     * 关闭按钮回调
     */
    private fun onCloseClicked() {
        KitLog.debug(TAG, "onCloseClicked")
    }

    /**
     * 修改按钮回调
     */
    private fun onModifyClicked() {
        KitLog.debug(TAG, "onModifyClicked")
    }

    /**
     * 设置关闭按钮是否可见
     */
    fun setCloseButton(isShow: Boolean) {
        // GONE rather than INVISIBLE, so the layout closes the gap the button leaves.
        closeButton.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * 设置修改按钮是否可见
     */
    fun setModifyButton(isShow: Boolean) {
        modifyButton.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * 设置关闭按钮点击事件
     */
    fun setOnCloseButtonClickListener(listener: () -> Unit) {
        // The internal log callback always runs before the caller's lambda.
        closeButton.setFloatingButtonClickListener {
            onCloseClicked()
            listener.invoke()
        }
    }

    /**
     * 设置左按钮点击事件
     */
    fun setOnLeftButtonClickListener(listener: OnClickListener) {
        // The listener is attached directly, without the logging wrapper used for close and
        // modify.
        leftButton.setOnClickListener(listener)
    }

    /**
     * 设置修改按钮点击事件
     */
    fun setOnModifyButtonClickListener(listener: () -> Unit) {
        modifyButton.setFloatingButtonClickListener {
            onModifyClicked()
            listener.invoke()
        }
    }

    /**
     * 设置右按钮点击事件
     */
    fun setOnRightButtonClickListener(listener: OnClickListener) {
        rightButton.setOnClickListener(listener)
    }

    companion object {
        private const val TAG = "KitEmbeddedModifyActionView"
    }
}
