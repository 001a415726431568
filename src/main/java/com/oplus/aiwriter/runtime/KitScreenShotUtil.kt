/*
 * Captures a region of the screen, saves it as a PNG under the app cache directory and hands the
 * file path to a waiting caller. startScreenShot runs the flow: it clears the cache directory,
 * puts a fresh CompletableDeferred in screenShotResult, picks a crop rect in
 * captureScreenshotBitmap, and captures through getScreenshotBitmap and captureDisplay with listed
 * windows left out. It then writes and rescales the file and publishes its path. getScreenShot
 * reads that shared deferred, so it yields a path only after startScreenShot has installed one.
 * Capture failures are logged and become null results, while startScreenShot also reports its own
 * failures through Result.failure.
 */
package com.oplus.aiwriter.runtime

import android.content.ComponentName
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.view.OplusWindowManager
import android.view.SurfaceControl
import com.oplus.aiwriter.framework.collect.accessibility.FocusNodeInfoManager
import com.oplus.aiwriter.framework.collect.accessibility.NodeParseManager
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.TimeUtils
import com.oplus.aiwriter.utils.WindowAreaUtil
import com.oplus.aiwriter.utils.existsOrCreateFile
import com.oplus.app.OplusWindowInfo
import com.oplus.screenshot.OplusScreenCapture
import com.oplus.zoomwindow.OplusZoomWindowManager
import java.io.File
import java.io.FileOutputStream
import kotlin.math.abs
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/**
 * 截图工具类
 *
 * 提供截屏功能并管理截屏结果返回
 */
object KitScreenShotUtil {
    // 日志标签常量
    private const val TAG = "KitScreenShotUtil"

    // 截屏结果，完成后为图片路径
    private var screenShotResult: CompletableDeferred<String?>? = null

    /**
     * 获取截屏
     *
     * 等待截屏结果返回
     *
     * @return截屏结果
     */
    @JvmStatic
    suspend fun getScreenShot(): String? {
        // Returns null if startScreenShot has never run. Otherwise it reads the deferred captured
        // at this moment, so a later startScreenShot that replaces the field does not affect a
        // caller that is already waiting.
        screenShotResult?.let { deferred ->
            val isCompleted = deferred.isCompleted
            // A completed deferred is read directly. An open one suspends until startScreenShot
            // completes it with a path or null, with no timeout of its own.
            val result = if (isCompleted) deferred.getCompleted() else deferred.await()
            KitLog.d(
                TAG,
                "getScreenShot, isCompleted: $isCompleted, img path: $result"
            )
            return result
        }
        return null
    }

    /**
     * 获取截屏Bitmap
     *
     * @param sourceCrop 裁剪区域
     * @param width 宽度
     * @param height 高度
     * @param isTopZoomWindow 是否顶部展开窗口
     * @param windowInfos 窗口信息
     * @return Bitmap或null
     */
    @JvmStatic
    fun getScreenshotBitmap(
        sourceCrop: Rect?,
        width: Int,
        height: Int,
        isTopZoomWindow: Boolean,
        windowInfos: List<OplusWindowInfo>? = null
    ): Bitmap? {
        // Stays null when sourceCrop is null, because then no capture is attempted. It also stays
        // null when the block throws or times out.
        var screenBitmap: Bitmap? = null
        try {
            KitLog.d(TAG, "getScreenshot start")
            // 设置 3 秒超时
            runBlocking {
                // The 3000 ms limit wraps the capture inside runBlocking, so the calling thread is
                // blocked until the block finishes or the timeout exception is thrown and caught
                // below.
                withTimeout(3000) {
                    if (sourceCrop != null) {
                        screenBitmap =
                            captureDisplay(sourceCrop, width, height, isTopZoomWindow, windowInfos)
                    }
                    return@withTimeout
                }
            }
        } catch (e: Throwable) {
            // Catches every Throwable, including the timeout cancellation, so callers see only a
            // null bitmap and never an exception.
            KitLog.e(TAG, "getScreenshot err:${e.message}")
        }
        return screenBitmap
    }

    @JvmStatic
    private fun captureDisplay(
        sourceCrop: Rect?,
        width: Int,
        height: Int,
        isTopZoomWindow: Boolean,
        windowInfos: List<OplusWindowInfo>?
    ): Bitmap? {
        try {
            val screenCapture = OplusScreenCapture.getInstance()
            val oplusWindowManager = OplusWindowManager()
            // Uses the caller's window list when one is given, and otherwise queries the visible
            // windows with argument 0. The predicate keeps only entries that have a SurfaceControl
            // and match one of the names or package pairs below. The windowing-mode check applies
            // only when isTopZoomWindow is false.
            val excludeLayers = collectSurfaceControls(
                windowInfos ?: oplusWindowManager.getVisibleWindowInfo(0)
            ) { windowInfo ->
                windowInfo != null && windowInfo.mSurfaceControl != null && (
                        "com.coloros.colordirectservice" == windowInfo.windowName
                        || (!isTopZoomWindow && windowInfo.windowingMode == 100) // 非顶部缩放窗口时排除缩放窗口
                        || "NotificationHeadsUp" == windowInfo.windowName // 提醒弹窗排除
                        || "com.android.permissioncontroller/com.android.permissioncontroller.permission.ui.GrantPermissionsActivity" == windowInfo.windowName // 权限弹窗排除
                        || "InputMethod" == windowInfo.windowName // 输入法
                        || ("OplusOSEdgeFloatBar" == windowInfo.windowName && "com.coloros.smartsidebar" == windowInfo.packageName)
                        || ("ColorOSEdgePanel" == windowInfo.windowName && "com.coloros.smartsidebar" == windowInfo.packageName) // 侧边栏
                        || ("com.oplus.aiwriter/com.oplus.aiwriter.runtimeinterface.activity.KitPanelActivity" == windowInfo.windowName && "com.oplus.aiwriter" == windowInfo.packageName) // 面板窗口
                        || ("com.oplus.aiwriter/com.oplus.aiwriter.entrance.UserStatementActivity" == windowInfo.windowName && "com.oplus.aiwriter" == windowInfo.packageName) // 用户声明窗口
                        )
            }
            // A zero width or height selects the layer-capture path, which keeps the source size
            // through frame scale 1.0. Any other size goes to the display-capture path, which
            // renders display 0 at exactly width by height.
            if (width == 0 || height == 0) {
                val displayToken: SurfaceControl =
                    oplusWindowManager.getLongshotWindowByTypeForR(-1)
                val layerCaptureArgs = OplusScreenCapture.LayerCaptureArgs.Builder(displayToken)
                    .setSourceCrop(sourceCrop)
                    .setFrameScale(1.0f)
                    .setExcludeLayers(excludeLayers)
                    .setPixelFormat(1).build()
                // A null buffer means nothing was captured, and it maps straight to a null bitmap.
                val screenshotHardwareBuffer = screenCapture.captureLayers(layerCaptureArgs)
                if (screenshotHardwareBuffer == null) {
                    return null
                }
                return getBitmapAndRelease(screenshotHardwareBuffer)
            } else {
                // Because captureScreenshotBitmap passes the rect's own width and height, this
                // path normally produces a bitmap the size of the crop.
                val displayCaptureArgs =
                    OplusScreenCapture.DisplayCaptureArgs.Builder(0)
                        .setSourceCrop(sourceCrop)
                        .setExcludeLayers(excludeLayers)
                        .setSize(width, height)
                        .build()
                val screenshotHardwareBuffer = screenCapture.captureDisplay(displayCaptureArgs)
                if (screenshotHardwareBuffer == null) {
                    return null
                }
                return getBitmapAndRelease(screenshotHardwareBuffer)
            }
        } catch (th: Throwable) {
            KitLog.e(
                TAG,
                "captureDisplay, captureDisplay failed: ${th.message}"
            )
            return null
        }
    }

    @JvmStatic
    private fun collectSurfaceControls(
        windowInfoList: List<OplusWindowInfo?>?,
        predicate: (OplusWindowInfo?) -> Boolean
    ): Array<SurfaceControl> {
        // A null list, or one where nothing matches, yields an empty array, so the capture
        // builders always receive a non-null exclude list.
        val surfaceControls: MutableList<SurfaceControl> = mutableListOf()
        if (windowInfoList != null) {
            windowInfoList.filter(predicate).forEach { windowInfo ->
                windowInfo?.mSurfaceControl?.let { surfaceControls.add(it) }
            }
            if (surfaceControls.isNotEmpty()) {
                return surfaceControls.toTypedArray()
            }
        }
        return emptyArray()
    }

    /**
     * 释放截屏缓存文件
     *
     * 清理截屏图片所在目录
     *
     * @param context 上下文
     * @return 是否清理成功
     */
    @JvmStatic
    suspend fun clearScreenshotCacheFile(context: Context): Boolean {
        // Deletes the whole screen_image directory on the IO dispatcher, including files from
        // earlier captures.
        return withContext(Dispatchers.IO) {
            val result = File(buildScreenImageDir(context)).deleteRecursively()
            KitLog.d(TAG, "clearScreenshotCacheFile: $result")
            result
        }
    }

    /**
     * 开始截屏并返回图片地址
     *
     * @param context 上下文
     * @param needAreaScreenshot 是否需要区域截图
     * @param isTopZoomWindow 是否顶部展开窗口
     * @param componentName 组件名称
     * @param windowInfos 窗口信息
     * @return 是否成功
     */
    @JvmStatic
    suspend fun startScreenShot(
        context: Context,
        needAreaScreenshot: Boolean,
        isTopZoomWindow: Boolean,
        componentName: ComponentName?,
        windowInfos: List<OplusWindowInfo>?
    ): Result<Boolean?> {
        return withContext(Dispatchers.IO) {
            try {
                KitLog.d(TAG, "startScreenShot")
                // Clears earlier images before the new capture, so only the newest screenshot is
                // left in the directory.
                clearScreenshotCacheFile(context)
                // A new deferred is installed before capturing, so a getScreenShot call made
                // during the capture waits for this capture's result.
                screenShotResult = CompletableDeferred()
                val captureWindowBitmap =
                    captureScreenshotBitmap(
                        needAreaScreenshot,
                        isTopZoomWindow,
                        componentName,
                        windowInfos
                    )
                if (captureWindowBitmap != null) {
                    val imgFile =
                        File(buildScreenImageDir(context) + TimeUtils.currentTimeMillis() + ".png")
                    // The file name is the current time in milliseconds plus .png, placed directly
                    // inside the cache directory. If the file cannot be created, nothing is saved
                    // and the deferred is later completed with null.
                    val readyFile = imgFile.takeIf { it.existsOrCreateFile() }
                    if (readyFile != null) {
                        // saveBitmapToFile recycles captureWindowBitmap, so the bitmap must not be
                        // used after this call.
                        saveBitmapToFile(captureWindowBitmap, readyFile)
                        // The returned path is the same file, overwritten in place with the
                        // rescaled image.
                        val file = scaleImageFile(readyFile.absolutePath)
                        screenShotResult
                            ?.complete(file)
                        // Only marks the file for deletion when the JVM exits. The file stays
                        // readable for whoever received the path.
                        readyFile.deleteOnExit()
                        KitLog.d(TAG, "startScreenShot end, imagePath = $file")
                    }
                }
                // complete returns true only when this call completes the deferred. After a
                // published path the result is false, and when no image was produced it is true,
                // so the success value shows whether the path was null.
                val result = screenShotResult?.complete(null)
                Result.success(result)
            } catch (e: Throwable) {
                KitLog.e(TAG, "startScreenShot error, $e")
                // Completes with null on failure, so callers suspended in getScreenShot are
                // released instead of waiting indefinitely.
                screenShotResult?.complete(null)
                Result.failure(e)
            }
        }
    }

    @JvmStatic
    private fun getBitmapAndRelease(screenshotHardwareBuffer: OplusScreenCapture.ScreenshotHardwareBuffer): Bitmap? {
        return try {
            // The bitmap is taken before the hardware buffer is closed. Any error during either
            // step is logged and returns null.
            val asBitmap = screenshotHardwareBuffer.asBitmap()
            if (!screenshotHardwareBuffer.hardwareBuffer.isClosed) {
                screenshotHardwareBuffer.hardwareBuffer.close()
            }
            asBitmap
        } catch (e: Throwable) {
            KitLog.e(TAG, "getBitmapAndRelease fail, $e")
            null
        }
    }

    @JvmStatic
    private fun buildScreenImageDir(context: Context): String {
        // Ends with a separator so that callers can append a file name directly, as
        // startScreenShot does.
        return context.cacheDir.toString() + File.separator + "screen_image" + File.separator
    }

    /**
     * 截屏Bitmap
     *
     * @param needAreaScreenshot 是否需要区域截图
     * @param isTopZoomWindow 是否顶部展开窗口
     * @param componentName 组件名称
     * @param windowInfos 窗口信息
     * @return Bitmap或null
     */
    @JvmStatic
    private fun captureScreenshotBitmap(
        needAreaScreenshot: Boolean,
        isTopZoomWindow: Boolean,
        componentName: ComponentName?,
        windowInfos: List<OplusWindowInfo>?
    ): Bitmap? {
        // In zoom-window mode the crop is the zoom window's rect as reported, and the
        // area-screenshot trimming below is skipped.
        val rect: Rect = if (isTopZoomWindow) {
            val currentZoomWindowState = OplusZoomWindowManager.getInstance()
                .getCurrentZoomWindowState()
            KitLog.d(TAG, "zoomWindowInfo: $currentZoomWindowState")
            currentZoomWindowState.zoomRect
        } else {
            val appRect =
                WindowAreaUtil.getAreaByComponentName(componentName)
            // An empty rect from the component lookup is filled in place with the focused window's
            // frame.
            if (appRect.width() == 0 && appRect.height() == 0) {
                val manger = OplusWindowManager()
                manger.getFocusedWindowFrame(appRect)
                KitLog.d(TAG, "getFocusedWindowFrame: $appRect")
            }
            // Trims the left side of the capture toward the focused text field. It uses the parsed
            // node bounds first and the focused edit text's screen bounds second.
            if (needAreaScreenshot) {
                var leftEdge: Int? = null
                val boundsRect = NodeParseManager.getBoundsOnScreen()
                if (boundsRect != null) {
                    leftEdge = boundsRect.left
                } else {
                    val focusEditTextInfo = FocusNodeInfoManager.getFocusEditTextInfo()
                    leftEdge = focusEditTextInfo?.inScreenBounds?.left
                }
                // Converts the screen x-coordinate into an offset from the app rect's left side. A
                // null value, or an offset of zero or less, leaves the rect unchanged.
                leftEdge = leftEdge?.minus(appRect.left)
                if (leftEdge != null && leftEdge > 0) {
                    val screenWidth = abs(appRect.right - appRect.left)
                    // 左边缘超过中点时取中点，否则向左预留150的缓冲
                    var distance = screenWidth / 2
                    KitLog.d(
                        TAG,
                        "screenWidth: $screenWidth, leftEdge: $leftEdge"
                    )
                    // Example with app rect left 0 and right 1080, which gives a half width of
                    // 540. A leftEdge of 700 moves left by 540. A leftEdge of 400 moves it by 250.
                    // A leftEdge of 100 moves it by 0, because negative values are clamped.
                    if (leftEdge <= distance) {
                        distance = (leftEdge - 150).coerceAtLeast(0)
                    }
                    // Changes appRect in place, so the rect logged below and passed on for capture
                    // carries the new left.
                    appRect.left += distance
                    KitLog.d(
                        TAG,
                        "obtainScreenshotBitmap, relativeLeft: $distance, final left: ${appRect.left}"
                    )
                } else {
                    KitLog.d(
                        TAG,
                        "obtainScreenshotBitmap, no valid leftEdge, using default left: ${appRect.left}"
                    )
                }
            }
            appRect
        }
        // 获取当前的APP方形截图区域
        val bitmap = getScreenshotBitmap(
            rect,
            rect.width(),
            rect.height(),
            isTopZoomWindow,
            windowInfos
        )
        KitLog.d(
            TAG,
            "obtainScreenshotBitmap:app rect $rect,  screenBitmap: ${bitmap?.byteCount}"
        )
        return bitmap
    }

    @JvmStatic
    private fun scaleImageFile(imagePath: String): String {
        val options = BitmapFactory.Options()
        // Only the dimensions are decoded here, so no pixel memory is allocated for this pass.
        options.inJustDecodeBounds = true  // 先获取图片尺寸
        BitmapFactory.decodeFile(imagePath, options)

        val originalWidth = options.outWidth
        val originalHeight = options.outHeight

        // 计算缩放后的尺寸
        val maxLen = 1536
        val minLen = 512

        // Images with both sides in 512..1536 keep their size, for example 1080 by 1080. Otherwise
        // the longer side becomes 1536 and the other keeps the ratio, truncated. 3000 by 1000
        // becomes 1536 by 512, and a smaller 400 by 300 is scaled up to 1536 by 1152. A square
        // image out of range goes to the else branch.
        val (newWidth: Int, newHeight: Int) = when {
            // 如果宽高都在范围内，保持原样
            originalWidth <= maxLen && originalHeight <= maxLen &&
                    originalWidth >= minLen && originalHeight >= minLen -> {
                originalWidth to originalHeight
            }
            // 超出范围时，按比例将长边缩放到最大值
            originalWidth > originalHeight -> {
                val ratio = maxLen.toFloat() / originalWidth
                val newH = (originalHeight * ratio).toInt()
                maxLen to newH  // 宽度到最大值1536
            }
            else -> {
                val ratio = maxLen.toFloat() / originalHeight
                val newW = (originalWidth * ratio).toInt()
                newW to maxLen  // 高度到最大值1536
            }
        }


        // 加载原图
        options.inJustDecodeBounds = false
        // Reuses the same options with bounds-only decoding switched off, so this decode loads the
        // full pixels.
        var bitmap = BitmapFactory.decodeFile(imagePath, options)

        // 缩放图片
        if (newWidth != originalWidth || newHeight != originalHeight) {
            bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true)
        }

        // 保存回原路径（覆盖原图）
        val out = FileOutputStream(imagePath)
        // Writes the PNG back over the file it was read from. The quality value 100 has no effect
        // on PNG output, which is lossless.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
        out.flush()
        out.close()

        return imagePath
    }

    @JvmStatic
    fun saveBitmapToFile(bitmap: Bitmap, file: File) {
        val fos = FileOutputStream(file)
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
        fos.flush()
        fos.close()
        // Recycles the caller's bitmap after writing it, so the caller hands over ownership and
        // must not draw or reuse it afterwards.
        bitmap.recycle()
    }
}
