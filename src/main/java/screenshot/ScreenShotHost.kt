package screenshot

import android.graphics.Bitmap
import com.oplus.graphic.mindmap.data.MindMapTheme

/**
 * Something that can be asked for a screenshot of the mind map; the bitmap arrives through
 * MindEventCallback.onScreenShot.
 */
interface ScreenShotHost {
    fun getScreenShot(mindTheme: MindMapTheme?, reuseBitmap: Bitmap?, maxWidth: Int?, maxMemSize: Int)
}
