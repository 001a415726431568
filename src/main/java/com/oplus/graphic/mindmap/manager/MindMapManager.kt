/*
 * Wraps a MindMapLayout and forwards every call to it, mostly after a Logger.d line. It has no
 * state of its own besides the view, and it serves as a ScreenShotHost by delegating
 * getScreenShot. Callbacks registered here go straight to the view; this class never touches
 * MindEventManager's list.
 */
package com.oplus.graphic.mindmap.manager

import log.Logger

import screenshot.ScreenShotHost

import android.graphics.Bitmap

import androidx.annotation.ColorInt
import androidx.annotation.Keep
import androidx.annotation.MainThread

import com.oplus.graphic.mindmap.callback.MindEventCallback
import com.oplus.graphic.mindmap.data.MindMapData
import com.oplus.graphic.mindmap.data.MindMapState
import com.oplus.graphic.mindmap.data.MindMapTheme
import com.oplus.graphic.mindmap.mind.MindMapLayout
import com.oplus.graphic.mindmap.uiconfig.WindowType

/**
 * mind 管理器
 */
@Keep
class MindMapManager(private val nativeView: MindMapLayout):ScreenShotHost {
    companion object {
        /**
         * Tag for the Logger.d calls below; setBottomTipBackground is the one forwarder that does
         * not log.
         */
        private const val TAG = "MindMapManager"
        private const val LOG_SWITCH = false
    }

    /**
     * 初始化
     */
    fun init(isDarkMode: Boolean, isAdaptScreenMode: Boolean, windowType: WindowType) {
        Logger.d(TAG, ">>>init")
        // The three flags pass through unchanged, and no copy is kept here. Later setters such as
        // changeDisplayMode and setWindowType also forward directly.
        nativeView.init(isDarkMode, isAdaptScreenMode, windowType)
    }

    /**
     * 动态数据响应
     */
    @MainThread
    fun sendData(mindMapData: MindMapData, needShowAnimation: Boolean) {
        // Only the type and completeness flag are logged, never the data text itself.
        Logger.d(TAG, ">>>sendData mindMapData:${mindMapData.dataType}, ${mindMapData.isComplete}")
        nativeView.sendData(mindMapData, needShowAnimation)
    }

    /**
     * 重置 mindmap
     */
    @MainThread
    fun reset() {
        Logger.d(TAG, ">>>reset")
        nativeView.reset()
    }

    /**
     * 停止绘制
     */
    @MainThread
    fun stopDraw() {
        Logger.d(TAG, ">>>stopDraw")
        nativeView.stopDraw()
    }

    /**
     * 设置外部轨迹源
     * @param traceNode 轨迹源数据
     * @param traceCount 轨迹源计数
     */
    fun setMultiTraceSource(traceNode: Array<Array<String>>, traceCount: IntArray) {
        Logger.d(TAG, ">>>setMultiTraceSource")
        // Both arrays go through as given. Nothing here checks that traceNode and traceCount have
        // matching lengths.
        nativeView.setMultiTraceSource(traceNode, traceCount)
    }

    /**
     * 设置外部轨迹源
     * @param traceNode 轨迹源数据
     */
    fun setTraceSource(traceNode: Array<Array<String>>) {
        Logger.d(TAG, ">>>setTraceSource")
        nativeView.setTraceSource(traceNode)
    }

    /**
     * 获取所有节点
     */
    fun getAllNodes(): Array<Array<String>>? {
        Logger.d(TAG, ">>>getAllNodes")
        val ret = nativeView.getAllNodes()
        // ret may be null, and the safe call then logs "size:null" rather than throwing.
        Logger.d(TAG, "getAllNodes joinedStr:\n \nsize:${ret?.size}")
        // The view's array is returned as is, so a null from the view reaches the caller.
        return ret
    }


    /**
     * 切换深色模式
     */
    fun changeDisplayMode(isDarkMode: Boolean) {
        Logger.d(TAG, ">>>changeDisplayMode isDarkMode:$isDarkMode")
        nativeView.changeDisplayMode(isDarkMode)
    }

    /**
     * 设置 AdaptScreen 模式
     */
    fun setAdaptScreenMode(isAdaptScreenMode: Boolean) {
        Logger.d(TAG, ">>>setAdaptScreenMode isAdaptScreenMode:$isAdaptScreenMode")
        nativeView.setAdaptScreenMode(isAdaptScreenMode)
    }

    /**
     *  mindMap状态切换
     */
    fun repositionMindMap(state: MindMapState, visibleViewHeight: Int, isClick: Boolean) {
        Logger.d(TAG, ">>>repositionMindMap state:$state visibleViewHeight:$visibleViewHeight isClick:$isClick")
        // visibleViewHeight and isClick are not range-checked here; the view decides how to use
        // them.
        nativeView.repositionMindMap(state, visibleViewHeight, isClick)
    }

    /**
     * 设置是否响应节点点击事件
     */
    fun setNodeClickResponse(isResponse: Boolean) {
        Logger.d(TAG, ">>>setNodeClickResponse isResponse:$isResponse")
        nativeView.setNodeClickResponse(isResponse)
    }

    /**
     * 设置窗口模式
     */
    fun setWindowType(windowType: WindowType) {
        Logger.d(TAG, "setWindowType $windowType")
        nativeView.setWindowType(windowType)
    }

    /**
     * 注册回调状态通知
     */
    fun registerMindEventCallback(mindEventCallback: MindEventCallback) {
        Logger.d(TAG, "registerMindEventCallback $mindEventCallback")
        // Registration goes to the view, not to MindEventManager, so MindEventManager's list does
        // not include this callback.
        nativeView.registerMindEventCallback(mindEventCallback)
    }

    /**
     * 取消回调状态通知
     */
    fun unregisterMindEventCallback(mindEventCallback: MindEventCallback) {
        Logger.d(TAG, "unregisterMindEventCallback $mindEventCallback")
        nativeView.unregisterMindEventCallback(mindEventCallback)
    }

    /**
     * 获取导出图片
     */
    fun getExportBitmap(maxMemSize: Int, waterMark: Boolean): Bitmap? {
        Logger.d(TAG, ">>>getExportBitmap")
        // The view's bitmap or null is passed straight back. maxMemSize is not checked here.
        return nativeView.getExportBitmap(maxMemSize, waterMark)
    }

    /**
     * 获取截图图片
     */
    @MainThread
    override fun getScreenShot(mindTheme: MindMapTheme?, reuseBitmap: Bitmap?, maxWidth: Int?, maxMemSize: Int) {
        Logger.d(TAG, ">>>getScreenShot mindTheme:$mindTheme")
        // This call returns nothing, so callers do not get the screenshot image from it.
        nativeView.getScreenShot(mindTheme, reuseBitmap, maxWidth, maxMemSize)
    }


    /**
     * 设置底部提示背景颜色
     */
    fun setBottomTipBackground(@ColorInt color: Int) {
        // Forwarded without a log line, unlike the other methods.
        nativeView.setBottomTipBackground(color)
    }
}
