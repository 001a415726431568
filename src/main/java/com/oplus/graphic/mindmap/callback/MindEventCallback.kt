package com.oplus.graphic.mindmap.callback

import android.graphics.Bitmap

import androidx.annotation.Keep
import androidx.annotation.WorkerThread

/**
 * mind 监听回调
 */
@Keep
interface MindEventCallback {
    /**
     * mind初始化完成回调
     */
    @WorkerThread
    fun onInit()

    /**
     * 节点单击监听回调
     * @param clickArray 父节点到当前节点文本列表
     * @param index 当前节点的位置
     */
    @WorkerThread
    fun onNodeClick(clickArray: Array<String>, index: Int)

    /**
     * 节点单击监听回调（AdaptScreen 模式）
     * @param clickArray 父节点到当前节点文本列表
     * @param index 当前节点的位置
     */
    @WorkerThread
    fun onNodeClickForAdaptScreen(clickArray: Array<String>, index: Int)

    /**
     * 渲染完成回调
     */
    @WorkerThread
    fun onDrawComplete()

    /**
     * 渲染停止回调
     */
    @WorkerThread
    fun onDrawStop()

    /**
     * 渲染开始回调
     */
    @WorkerThread
    fun onDrawStart()

    /**
     * 渲染错误回调
     */
    @WorkerThread
    fun onDrawError()

    /**
     * 导出截图图片回调
     */
    @WorkerThread
    fun onScreenShot(bitmap: Bitmap?)

}
