/*
 * Pairs a horizontal list with a floating button and a shadow image. The shadow appears once the
 * list has scrolled far enough from its start. Init sets up the list's manager and item spacing,
 * sets the shadow's rotation for the layout direction, and installs a scroll listener that toggles
 * the shadow. smoothScrollTo and scrollByPage share lastPosition to choose their targets.
 * setLastPosition lets callers correct it after scrolls made elsewhere.
 */
package com.oplus.aiwriter.runtimeinterface.controls

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.oplus.aiwriter.common.resources.R.dimen
import com.oplus.aiwriter.runtimeinterface.R
import com.oplus.aiwriter.utils.ClickThrottle
import com.oplus.aiwriter.utils.CommonUtils
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.attachPressAnimation
import kotlin.math.abs

/**
 * 通用的浮动按钮 + RecyclerView 组合视图。
 */
class KitFloatingRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val floatingButton: LinearLayout // 浮动按钮
    private val recyclerView: COUIRecyclerView // RecyclerView组件
    private var shadowBackground: AppCompatImageView? = null // 阴影背景
    /**
     * Holds the last positive target passed to smoothScrollTo. scrollByPage resets it to 0.
     */
    private var lastPosition = 0 // 上次滚动位置
    /**
     * Starts as null, so the first rotation update always applies.
     */
    private var lastRtl: Boolean? = null

    init {
        KitLog.debug(TAG, "init")

        // 加载布局文件并附加到当前视图
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.kit_float_recyler_view, this, true)

        // 获取视图控件
        floatingButton = findViewById(R.id.btn_floating)
        recyclerView = findViewById(R.id.coui_recycler_view)
        shadowBackground = findViewById(R.id.image_shadow_bg)

        // 设置布局管理器
        // 创建 LinearLayoutManager 实例
        val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recyclerView.setLayoutManager(layoutManager)

        // 添加 ItemDecoration 实例
        recyclerView.addItemDecoration(ItemSpacingDecoration(context.resources.getDimensionPixelSize(dimen.dp_28)))

        floatingButton?.attachPressAnimation()
        // Runs only here in init. Because lastRtl is null, this first call hides the shadow and
        // sets its rotation.
        updateShadowRotation()
        /*********************************** 滑动监听 ********************************/
        var totalDx = 0

        shadowBackground?.setImageResource(R.drawable.ai_copy_writing_more_background)

        // In RTL the offset is the sum of raw dx values since construction. In LTR it is the
        // list's absolute offset from its start.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val isRtl = CommonUtils.isRtlLayout()

                // 根据 RTL/LTR 计算总偏移量
                val totalDelta = if (isRtl) {
                    totalDx += dx
                    totalDx
                } else {
                    recyclerView.computeHorizontalScrollOffset()
                }

                // LTR example: an offset of 30 shows the shadow, but 20 hides it, because the test
                // is strict. In RTL, an absolute total of 20 is enough, but
                // canScrollHorizontally(-1) must also be false.
                val threshold = 20
                val shouldShow = if (isRtl) {
                    abs(totalDelta) >= threshold && !canScrollHorizontally(-1)
                } else {
                    totalDelta > threshold
                }

                // 更新阴影可见性
                shadowBackground?.let { shadow ->
                    val newVisibility = if (shouldShow) VISIBLE else INVISIBLE
                    // The write is skipped when the visibility would not change, since this runs
                    // on every scroll step.
                    if (shadow.visibility != newVisibility) {
                        shadow.visibility = newVisibility
                    }
                }
            }
        })

    }

    /**
     * 更新阴影旋转角度
     */
    private fun updateShadowRotation(){
        val isRtl = CommonUtils.isRtlLayout()

        if(lastRtl != isRtl){

            // Hidden on a direction change. The scroll listener shows it again once the thresholds
            // are met.
            shadowBackground?.visibility = View.INVISIBLE

            // A rotation of 180 mirrors the image for RTL.
            lastRtl = isRtl
            // 根据RTL/LTR设置旋转角度
            shadowBackground?.rotation = if (isRtl) 180f else 0f
        }
    }

    /**
     * Queues func on the list's message queue, so it runs after work already pending there.
     */
    fun postAction(func : ()  -> Unit){
        recyclerView.post { func() }
    }


    /**
     * 平滑滚动到指定位置
     */
    fun smoothScrollTo(position: Int) {
        // Positions of 0 or less are ignored and leave lastPosition unchanged. Moving backwards
        // aims one item earlier. For example, with lastPosition 5, a call with 3 scrolls to 2 and
        // stores 3; a following call with 4 scrolls to 4.
        if (position > 0) {
            if (lastPosition > position) {
                recyclerView.smoothScrollToPosition(position - 1)
            } else {
                recyclerView.smoothScrollToPosition(position)
            }
            // 记录最后一次滚动的位置
            lastPosition = position
        }
    }

    /** 按一页滚动 */
    fun scrollByPage(){
        val view = recyclerView
        val width = view.width
        // Scrolls one list width toward the start: +width in RTL, -width in LTR. Before the first
        // layout, width is 0 and nothing moves.
        if (CommonUtils.isRtlLayout()){
            view.smoothScrollBy(width,0)
        }else{
            view.smoothScrollBy(-width,0)
        }
        // After this reset, the next smoothScrollTo targets its position directly.
        lastPosition =  0
    }

    /**
     * 设置 RecyclerView 的适配器
     */
    fun setAdapter(adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>) {
        recyclerView.setAdapter(adapter)
    }

    /**
     * 设置浮动按钮的点击监听器
     */
    fun setFloatingButtonClickListener(listener: () -> Unit) {
        // Clicks that ClickThrottle reports as fast are dropped.
        floatingButton?.setOnClickListener {
            if (!ClickThrottle.isFastClick()) {
                listener()
            }
        }
    }

    /**
     * Lets callers sync lastPosition with scrolls that did not go through smoothScrollTo.
     */
    fun setLastPosition(position: Int){
        lastPosition = position
    }

    companion object {
        private const val TAG = "KitInputModifyActionView"
    }
}
