package border

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/**
 * Strokes the path given to [setPath] (the owner fills it with its outline) in the border colour.
 */
class GradientBorderDrawable(private val context: Context) : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Null until setPath, and draw does nothing until then.
     */
    private var path: Path? = null

    /** Sets the stroke: 1 dp, the border colour. */
    fun setup() {
        // Run setup before the first draw, or the paint's default fill style and black colour
        // apply.
        paint.style = Paint.Style.STROKE
        // The density is 1 dp in pixels, e.g. a 3 px stroke at density 3.
        paint.strokeWidth = context.resources.displayMetrics.density
        paint.color = Color.rgb(0x5B, 0x8C, 0xFF)
    }

    fun setPath(path: Path) {
        // The reference is kept, so later changes the owner makes to the path show on the next
        // draw.
        this.path = path
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        val p = path ?: return
        // An empty outline, e.g. before the owner is sized, draws nothing.
        if (!p.isEmpty) {
            canvas.drawPath(p, paint)
        }
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
