/*
 * Wires up an operation bar whose child views are looked up by id in initViews, so that method
 * must run once the children exist. Every view field stays null until then, and each use is
 * null-safe, so a missing view is skipped rather than failing. initViews applies the layout
 * direction and hooks the style list, whose scroll position decides whether the edge shadow shows.
 * A chosen write style is saved to ZalsaTraSettingManager before the registered callback fires.
 * The button setters wrap each handler in a ClickThrottle check.
 */
package com.oplus.aiwriter.subkit.zalsatra.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.garberex.appcompat.button.COUIButton
import com.oplus.aiwriter.common.base.AppContextProvider
import com.oplus.aiwriter.subkit.zalsatra.R
import com.oplus.aiwriter.subkit.zalsatra.manager.ZalsaTraSettingManager
import app.talrefen.callback.ExportCallback
import com.oplus.aiwriter.utils.ClickThrottle
import com.oplus.aiwriter.utils.CommonUtils
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.attachPressAnimation
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.max

/**
 * 操作栏
 */
open class BaseOperationBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    companion object {
        private const val TAG = "BaseOperationBar"
    }

    protected var buttonMore: LinearLayout? = null
    var buttonExport: COUIButton? = null
        private set
    protected var imageShadow: AppCompatImageView? = null
    private var styleList: CustomWriteStyleList? = null
    private var buttonLeft: COUIButton? = null
    private var buttonRight: COUIButton? = null
    private var buttonGroup: View? = null
    private var writeStyleCallback: (() -> Unit)? = null
    /**
     * Last horizontal offset reported by the style list's scroll listener; it is reset to 0 when
     * the layout direction changes.
     */
    private var scrollX = 0
    /**
     * Stays null until the first adapterRTL call, so that first call always differs from the
     * current direction and applies it.
     */
    private var isRTL: Boolean? = null
    open fun initViews() {
        setClipChildren(false)
        setClipToPadding(false)
        imageShadow = findViewById(R.id.image_shadow_bg)
        buttonMore = findViewById(R.id.button_more)
        buttonLeft = findViewById(R.id.button_left)
        buttonRight = findViewById(R.id.button_right)

        buttonExport = findViewById(R.id.button_center)
        buttonGroup = findViewById(R.id.button_group)
        styleList = findViewById(R.id.rv_styles)
        buttonExport?.setNeedLimitMaxWidth(true)

        adapterRTL()

        bindStyleList()

        buttonMore?.let {
            it.attachPressAnimation()
        }
    }

    /**
     * 适配RTL布局方向
     */
    private fun adapterRTL() {
        val isRTL = CommonUtils.isRtlLayout()
        // The direction is only reapplied when it has changed since the last call, so repeated
        // calls do nothing.
        if (this.isRTL != isRTL) {
            scrollX = 0
            // The shadow stays hidden until the next scroll event recomputes it for the new
            // direction.
            imageShadow?.visibility = INVISIBLE
            this.isRTL = isRTL
            // 获取写作风格容器
            val writeStyleContainer = findViewById<LinearLayout>(R.id.write_style_layout)
            if (writeStyleContainer != null) {
                KitLog.debug(TAG, "adapterRTL, RTL:$isRTL")
                writeStyleContainer.layoutDirection =
                    if (isRTL) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
            }

            // 更新阴影图标
            imageShadow?.rotation = if (isRTL) 180f else 0f
        }
    }

    /**
     * 绑定风格列表
     */
    private fun bindStyleList() {
        styleList?.let {
            val scrollView = it.getScrollView()
            // The content child is captured once here, but its width and the scroll view's width
            // are read again on every scroll event.
            val childAt = scrollView?.getChildAt(0)
            // 监听滚动
            it.getScrollView()?.setOnScrollChangeListener onScroll@{ _, x, _, _, _ ->
                scrollX = x
                // 控制阴影显示
                val isRtl = CommonUtils.isRtlLayout()

                // 默认隐藏
                val wantVisible = if (isRtl) {
                    // maxScroll is clamped at 0. For example, content 500 wide in a 300 wide
                    // viewport gives maxScroll 200; at x = 190 the gap is 10, which is under 20,
                    // so isAtTarget is true and the shadow is hidden.
                    val maxScroll = max(0, (childAt?.width ?: 0) - (scrollView?.width ?: 0))
                    // 20 为容差值
                    val isAtTarget = abs(maxScroll - x) < 20
                    // In RTL the shadow shows only when the list cannot scroll in the negative
                    // direction and the offset is not within 20 of maxScroll; in LTR it shows once
                    // x passes 20.
                    !it.canScrollHorizontally(-1) && !isAtTarget
                } else (x > 20)

                imageShadow?.let { shadow ->
                    val newVis = if (wantVisible) VISIBLE else INVISIBLE
                    // Visibility is written only when it actually changes, which avoids repeated
                    // updates on every scroll event.
                    if (shadow.visibility != newVis) {
                        shadow.visibility = newVis
                    }
                }
            }
            it.setItemSelectListener(object : ExportCallback {
                override fun onResult(style: String) {
                    // The style is saved before the callback runs, so a callback that reads the
                    // setting sees the new value.
                    ZalsaTraSettingManager.chooseWriteStyle(style)
                    writeStyleCallback?.invoke()
                }
            })
        }
    }

    // 根据是否可编辑切换按钮显示
    open fun updateStatus(editable: Boolean) {
        // The visibility changes are posted through the main scope, so they may apply after this
        // method returns. The export button is gone in both branches, and editing shows only the
        // left and right buttons and their group.
        AppContextProvider.mainScope.launch {
            if (editable) {
                buttonLeft?.visibility = VISIBLE
                buttonRight?.visibility = VISIBLE
                buttonExport?.visibility = GONE
                buttonGroup?.visibility = VISIBLE
            } else {
                buttonLeft?.visibility = GONE
                buttonRight?.visibility = GONE
                buttonExport?.visibility = GONE
                buttonGroup?.visibility = GONE
            }
        }
    }

    /**
     * If initViews has not run yet, buttonExport is null and the listener is silently not
     * attached; the other three setters behave the same way.
     */
    fun setButtonExportClickListener(onClick: () -> Unit) {
        KitLog.debug(TAG, "exportPolishText")
        buttonExport?.setOnClickListener {
            onExportClicked(onClick)
        }
    }

    fun setButtonInsertClickListener(onClick: () -> Unit) {
        KitLog.debug(TAG, "setButtonInsertClickListener")
        buttonLeft?.setOnClickListener {
            onInsertClicked(onClick)
        }
    }

    fun setButtonMoreClickListener(onClick: () -> Unit) {
        buttonMore?.setOnClickListener {
            onMoreClicked(onClick)
        }
    }

    fun setButtonReplaceClickListener(onClick: () -> Unit) {
        KitLog.debug(TAG, "setButtonReplaceClickListener")
        buttonRight?.setOnClickListener {
            onReplaceClicked(onClick)
        }
    }

    /**
     * Only one callback is kept, and a later call replaces the earlier one.
     */
    fun setWriteStyleClickListener(onClick: () -> Unit) {
        this.writeStyleCallback = onClick
    }

    fun refreshStyles() {
        styleList?.refresh()
    }

    private fun onExportClicked(onClick: () -> Unit) {
        // Clicks that ClickThrottle reports as too fast are dropped without invoking the
        // handler.
        if (ClickThrottle.isFastClick()) {
            return
        }
        onClick.invoke()
    }

    /**
     * The insert, more and replace handlers use the same ClickThrottle check as export before
     * invoking their handler.
     */
    private fun onInsertClicked(onClick: () -> Unit) {
        if (ClickThrottle.isFastClick()) {
            return
        }
        onClick.invoke()
    }

    private fun onMoreClicked(onClick: () -> Unit) {
        if (ClickThrottle.isFastClick()) {
            return
        }
        onClick.invoke()
    }

    private fun onReplaceClicked(onClick: () -> Unit) {
        if (ClickThrottle.isFastClick()) {
            return
        }
        onClick.invoke()
    }
}
