/*
 * Wraps a MindMapView in a ConstraintLayout inflated from a layout resource, and adds a bottom tip
 * bar that fades in with a generation hint and fades out when the map view asks it to. The
 * constructor reads four per-level node width limits from styled attributes and passes them to the
 * map view. It then installs a callback that forwards scale events to an optional ScaleCallback
 * and turns every draw completion, error or stop into a call to setTips. Most public methods pass
 * straight through to the map view, but sendData also keeps the data so setTips can later read its
 * hint and provider text. The show and dismiss animators both drive the tip bar's alpha and cancel
 * each other, and the dismissTips flag keeps the tip hidden after a dismissal until reset is
 * called.
 */
package com.oplus.graphic.mindmap.mind

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.text.style.TypefaceSpan
import android.util.AttributeSet
import android.util.Log
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.Keep
import androidx.annotation.MainThread
import androidx.constraintlayout.widget.ConstraintLayout

import com.oplus.graphic.mindmap.R
import com.oplus.graphic.mindmap.callback.MindEventCallback
import com.oplus.graphic.mindmap.data.MindMapData
import com.oplus.graphic.mindmap.data.MindMapState
import com.oplus.graphic.mindmap.data.MindMapTheme
import com.oplus.graphic.mindmap.uiconfig.WindowType

import interpolator.FadeOutInterpolator
import screenshot.MindMapScreenShotProvider

/**
 * Screenshot requests from MindMapScreenShotProvider go to the map view unchanged, with the same
 * theme, reuse bitmap, width cap and memory cap.
 */
@Keep
class MindMapLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1,
    defStyleRes: Int = -1
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes), MindMapScreenShotProvider {
    /**
     * The four level widths are pixel sizes resolved from attributes or dimen defaults in init,
     * and are copied into the map view once at construction.
     */
    private var level3NodeMaxWidth: Float = 0f
    private val mindMapView: MindMapView
    val aiTipView: TextView
    /**
     * Holds the fade-out animator while a dismissal is in progress; the end listener sets it back
     * to null, and setBottomTipLayoutInvisible uses it to avoid starting a second fade-out.
     */
    private var dismissAnim: ValueAnimator? = null
    /**
     * Set to true when the tip bar starts fading out and cleared only by reset, so that later draw
     * callbacks do not bring the tip back.
     */
    private var dismissTips: Boolean = false
    private var hasSetVisibility: Boolean = false
    private var level0NodeMaxWidth: Float = 0f
    private var level1NodeMaxWidth: Float = 0f
    private var level2NodeMaxWidth: Float = 0f
    /**
     * Receives the forwarded scale events; while it is null, those events are dropped and
     * getFitOffset returns null.
     */
    var mapViewScaleListener: ScaleCallback? = null
    /**
     * The last data passed to sendData; setTips reads its hint and provider text, and reset clears
     * it so the tip cannot show without new data.
     */
    private var mindMapData: MindMapData? = null
    private var showAnim: ValueAnimator? = null
    /**
     * Its measured height is reported to the map view through getBottomTipHeight.
     */
    val bottomTipLayout: View

    init {
        // getDimension returns pixels; if an attribute is missing, the dimen resource is used
        // instead, and levels 1 and 2 share the same default.
        val array: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.MindMapView, 0, 0)
        try {
            level0NodeMaxWidth = array.getDimension(R.styleable.MindMapView_level0MaxWidth,
                resources.getDimension(R.dimen.mind_loading_text_max_length))
            level1NodeMaxWidth = array.getDimension(R.styleable.MindMapView_level1MaxWidth,
                resources.getDimension(R.dimen.level1_level2_mind_node_max_length))
            level2NodeMaxWidth = array.getDimension(R.styleable.MindMapView_level2MaxWidth,
                resources.getDimension(R.dimen.level1_level2_mind_node_max_length))
            level3NodeMaxWidth = array.getDimension(R.styleable.MindMapView_level3MaxWidth,
                resources.getDimension(R.dimen.level3_mind_node_max_length))
        } finally {
            // Recycling in finally returns the TypedArray even if a lookup throws.
            array.recycle()
        }
        // With attachToRoot set to true, inflate returns this layout itself, so the findViewById
        // calls below search its newly added children.
        val view = LayoutInflater.from(context).inflate(R.layout.mindmap_group_layout, this, true)
        mindMapView = view.findViewById(R.id.mind_map_view)
        bottomTipLayout = view.findViewById(R.id.bottom_tip_layout)
        aiTipView = view.findViewById(R.id.ai_tip)
        // Bridges map view events to this layout: scale events go to mapViewScaleListener,
        // tip-height queries and hide requests go to the bottom bar, and the three draw outcomes
        // all go to setTips.
        mindMapView.setMapViewCallback(object : MapViewCallback {
            override fun onScaleChanged(scaleFactor: Float) {
                this@MindMapLayout.mapViewScaleListener?.scaleTo(scaleFactor)
            }

            // Returns null when no listener is set, leaving the map view to handle a missing fit
            // offset.
            override fun getFitOffset(fitScale: Float): Pair<Float, Float>? {
                return this@MindMapLayout.mapViewScaleListener?.computeFitScale(fitScale)
            }

            override fun hideBottomTip() {
                this@MindMapLayout.setBottomTipLayoutInvisible()
            }

            override fun onScaleBegin(scaleFactor: Float) {
                this@MindMapLayout.mapViewScaleListener?.scaleBy(scaleFactor)
            }

            override fun onScale(scaleFactor: Float) {
                this@MindMapLayout.mapViewScaleListener?.scaleUp(scaleFactor)
            }

            // Reads 0 until the tip bar has been laid out.
            override fun getBottomTipHeight(): Int {
                return this@MindMapLayout.bottomTipLayout.height
            }

            override fun onScaleEnd(scaleFactor: Float) {
                this@MindMapLayout.mapViewScaleListener?.scaleDown(scaleFactor)
            }

            // Completion, error and stop are treated alike: each one tries to show the tip, and
            // setTips itself decides whether there is anything to show.
            override fun onDrawComplete() {
                this@MindMapLayout.setTips()
            }

            override fun onDrawError() {
                this@MindMapLayout.setTips()
            }

            override fun onDrawStop() {
                this@MindMapLayout.setTips()
            }
        })
        // The limits are applied only after inflation, because the map view exists only from that
        // point.
        mindMapView.setLevel0NodeMaxWidth(level0NodeMaxWidth)
        mindMapView.setLevel1NodeMaxWidth(level1NodeMaxWidth)
        mindMapView.setLevel2NodeMaxWidth(level2NodeMaxWidth)
        mindMapView.setLevel3NodeMaxWidth(level3NodeMaxWidth)
    }

    /**
     * An image span whose icon is scaled in proportion to the tip text size relative to a 12dp
     * base, and which is centred vertically within the line by its own draw code.
     */
    private class ScaledImageSpan(context: Context, drawable: Drawable, private val offsetPx: Int, private val textSize: Float) : ImageSpan(drawable, 1) {
        /**
         * Computed in pixels from the display density, for example 36px at density 3.
         */
        private val BASE_SIZE: Float = context.resources.displayMetrics.density * 12.0f

        /**
         * Example: with BASE_SIZE 36px, textSize 42px and a 36px-wide icon, the ratio is about
         * 1.167, so the width is 42 plus offsetPx 3, giving 45. The offset therefore shows up as
         * trailing space after the icon. The font metrics are left untouched, so the icon does not
         * change the line height.
         */
        override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
            val scaleRatio = this.textSize / this.BASE_SIZE
            Log.d(MindMapLayout.TAG, "getSize: baseSize: " + this.BASE_SIZE + ", textSize: " + this.textSize + ", scaleRatio: " + scaleRatio)
            val drawable = drawable
            return (drawable.intrinsicWidth * scaleRatio + this.offsetPx).toInt()
        }

        override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
            val drawable = getDrawable()
            canvas.save()
            val scaleRatio = this.textSize / this.BASE_SIZE
            val originalHeight = drawable.intrinsicHeight * scaleRatio
            val scaledWidth = (drawable.intrinsicWidth * scaleRatio).toInt()
            val scaledHeight = originalHeight.toInt()
            drawable.setBounds(0, 0, scaledWidth, scaledHeight)
            // Centres the scaled icon between top and bottom. Example: top 0, bottom 60 and scaled
            // height 42 give transY 9, and SPECIAL_DISPLACEMENT then moves it down to 12.
            val transY = top.toFloat() + (bottom.toFloat() - top.toFloat() - originalHeight) / 2.0f
            canvas.translate(x, transY + SPECIAL_DISPLACEMENT)
            drawable.draw(canvas)
            canvas.restore()
        }
    }

    @MainThread
    fun dismissScaleText() {
        this.mindMapView.dismissScaleText()
    }

    @MainThread
    fun showScaleText() {
        this.mindMapView.showScaleText()
    }

    fun setMultiTraceSource(traceNode: Array<Array<String>>, traceCount: IntArray) {
        Log.d(TAG, "setMultiTraceSource")
        this.mindMapView.setMultiTraceSource(traceNode, traceCount)
    }

    fun setTraceSource(traceNode: Array<Array<String>>) {
        Log.d("MindMapView", "setTraceSource")
        this.mindMapView.setTraceSource(traceNode)
    }

    fun setNeedShowAnimation(needShowAnimation: Boolean) {
        this.mindMapView.setNeedShowAnimation(needShowAnimation)
    }

    fun init(isDarkMode: Boolean, isAdaptScreenMode: Boolean, windowType: WindowType) {
        this.mindMapView.init(isDarkMode, isAdaptScreenMode, windowType)
    }

    fun setAdaptScreenMode(isAdaptScreenMode: Boolean) {
        Log.d("MindMapView", "setAdaptScreenMode")
        this.mindMapView.setAdaptScreenMode(isAdaptScreenMode)
    }

    fun setWindowType(windowType: WindowType) {
        Log.d("MindMapView", "setWindowType")
        this.mindMapView.setWindowType(windowType)
    }

    fun setNodeClickResponse(isResponse: Boolean) {
        Log.d("MindMapView", "setNodeClickResponse")
        this.mindMapView.setNodeClickResponse(isResponse)
    }

    fun registerMindEventCallback(mindEventCallback: MindEventCallback) {
        this.mindMapView.registerMindEventCallback(mindEventCallback)
    }

    fun unregisterMindEventCallback(mindEventCallback: MindEventCallback) {
        this.mindMapView.unregisterMindEventCallback(mindEventCallback)
    }

    /**
     * Clears the dismissal flag and the stored data, and hides the hint text, so a later sendData
     * followed by a draw callback can show the tip again.
     */
    fun reset() {
        this.dismissTips = false
        this.mindMapView.reset()
        this.mindMapData = null
        resetTip()
    }

    fun setBottomTipBackground(@ColorInt color: Int) {
        this.bottomTipLayout.setBackgroundColor(color)
    }

    /**
     * The data is stored before being forwarded, because the draw callbacks that follow read it in
     * setTips.
     */
    fun sendData(mindMapData: MindMapData, needAnim: Boolean) {
        this.mindMapData = mindMapData
        this.mindMapView.sendData(mindMapData, needAnim)
    }

    fun repositionMindMap(state: MindMapState, visibleViewHeight: Int, isClick: Boolean) {
        this.mindMapView.repositionMindMap(state, visibleViewHeight, isClick)
    }

    fun changeDisplayMode(isDarkMode: Boolean) {
        this.mindMapView.changeDisplayMode(isDarkMode)
    }

    override fun getScreenShot(mindTheme: MindMapTheme?, reuseBitmap: Bitmap?, maxWidth: Int?, maxMemSize: Int) {
        this.mindMapView.getScreenShot(mindTheme, reuseBitmap, maxWidth, maxMemSize)
    }

    fun getExportBitmap(maxMemSize: Int, waterMark: Boolean): Bitmap? {
        return this.mindMapView.getMindMapBitmap(maxMemSize = maxMemSize, waterMark = waterMark)
    }

    fun stopDraw() {
        this.mindMapView.stopDraw()
    }

    /**
     * Cancelling a started animator also delivers onAnimationEnd, so the end listeners restore the
     * alpha and visibility before both references are dropped.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        this.dismissAnim?.cancel()
        this.dismissAnim = null
        this.showAnim?.cancel()
        this.showAnim = null
    }

    /**
     * Builds the hint text: originalText is used as a format string with one argument. When the
     * provider text contains one of two recognised keywords, that argument is a two-character
     * placeholder which is then covered by the matching logo. The whole string is set in the
     * medium-weight typeface.
     */
    private fun getTipSpan(originalText: String, providerText: String): SpannableString {
        val lowercaseProviderText = providerText.lowercase()
        Log.d(TAG, "Provider text: $providerText, Lowercase: $lowercaseProviderText")
        
        // 获取文本大小
        val textSize = this.aiTipView.textSize
        Log.d(TAG, "Current textSize: $textSize")
        
        // The keyword match is case-insensitive because it runs on the lowercased text; for
        // unrecognised providers, the provider text itself is inserted.
        val placeholder = if (lowercaseProviderText.contains("oppo") || lowercaseProviderText.contains("oneplus")) "\u3010\u3011" else providerText
        // If originalText has no format specifier, the placeholder never appears, indexOf returns
        // -1 and no icon is added.
        val formattedText = String.format(originalText, placeholder)
        val spannableString = SpannableString(formattedText)

        val iconPosition = if (lowercaseProviderText.contains("oppo") || lowercaseProviderText.contains("oneplus")) {
            formattedText.indexOf("\u3010\u3011")
        } else {
            -1
        }

        if (iconPosition >= 0) {
            var drawable: Drawable? = null
            
            // If both keywords appear, the first branch wins and its logo is used.
            when {
                lowercaseProviderText.contains("oppo") -> {
                    drawable = resources.getDrawable(R.drawable.oppo_ai_logo, null)
                }
                lowercaseProviderText.contains("oneplus") -> {
                    drawable = resources.getDrawable(R.drawable.oneplus_ai_logo, null)
                }
            }
            
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                
                // 间隔像素值，单位：dp
                val spacingDp = 1
                // 1dp of spacing becomes, for example, 3px at density 3, and is added to the span
                // width in getSize.
                val spacingPx = (spacingDp * resources.displayMetrics.density).toInt()
                
                // 传递 textSize 参数
                val span = ScaledImageSpan(context, drawable, spacingPx, textSize)
                
                // 替换【】字符
                spannableString.setSpan(span, iconPosition, iconPosition + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                Log.d(TAG, "ImageSpan replaced 【】 at position $iconPosition with ${spacingPx}px spacing, textSize: $textSize")
            }
        }
        // Applied across the whole text, including the icon range, after any image span has been
        // set.
        val typefaceSpan = TypefaceSpan(this.semiBoldTypeface)
        spannableString.setSpan(typefaceSpan, 0, formattedText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    private fun resetTip() {
        // Only the hint text is hidden here; the bottom bar's visibility and alpha are managed by
        // the animators.
        this.aiTipView.setVisibility(View.INVISIBLE)
        this.hasSetVisibility = false
    }

    /**
     * Fades the bar out over 200ms and returns early when it is not visible. A fade-out that is
     * still running is left alone rather than restarted.
     */
    private fun setBottomTipLayoutInvisible() {
        if (this.bottomTipLayout.getVisibility() != View.VISIBLE) {
            return
        }
        // A fade-out that was cancelled is no longer running, so a new one can be created here
        // even if the reference has not yet been cleared.
        if (this.dismissAnim == null || !this.dismissAnim!!.isRunning()) {
            this.dismissTips = true
            this.showAnim?.cancel()
            this.dismissAnim?.cancel()
            val dismissAnimator = ValueAnimator.ofFloat(1.0f, 0.0f)
            dismissAnimator.setInterpolator(FadeOutInterpolator())
            dismissAnimator.setDuration(200)
            dismissAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                // Besides resetting the bar's state, the scale helper is told at the start of the
                // fade that the bottom tip is going away.
                override fun onAnimationStart(animation: Animator) {
                    this@MindMapLayout.bottomTipLayout.setVisibility(View.VISIBLE)
                    this@MindMapLayout.bottomTipLayout.setAlpha(0.0f)
                    this@MindMapLayout.mindMapView.getScaleHelper().onBottomTipDismiss()
                }
            })
            dismissAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

                // Leaves the bar invisible at full alpha, so the next fade-in starts from a known
                // alpha value.
                override fun onAnimationEnd(animation: Animator) {
                    this@MindMapLayout.bottomTipLayout.setVisibility(View.INVISIBLE)
                    this@MindMapLayout.bottomTipLayout.setAlpha(1.0f)
                    this@MindMapLayout.dismissAnim = null
                }

                override fun onAnimationCancel(animation: Animator) {
                }
            })
            dismissAnimator.addUpdateListener { animation ->
                val value = animation.animatedValue as Float
                bottomTipLayout.setAlpha(value)
            }
            this.dismissAnim = dismissAnimator
            dismissAnimator.start()
        }
    }

    /**
     * Fades the bar in over 200ms, but only when data is present, its hint is non-empty and no
     * dismissal has happened since the last reset.
     */
    private fun setTips() {
        val data = this.mindMapData ?: return
        val genByAIHint = data.genByAIHint
        if (!genByAIHint.isNullOrEmpty()) {
            Log.i(TAG, "setTips dismissTips = " + this.dismissTips)
            if (this.dismissTips) {
                return
            }
            // Both animators are cancelled before the new one starts, so at most one alpha
            // animation drives the bar at a time.
            this.dismissAnim?.cancel()
            this.showAnim?.cancel()
            val showAnimator = ValueAnimator.ofFloat(0.0f, 1.0f)
            showAnimator.setInterpolator(LinearInterpolator())
            showAnimator.setDuration(200)
            showAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                    this@MindMapLayout.bottomTipLayout.setAlpha(0.0f)
                    this@MindMapLayout.bottomTipLayout.setVisibility(View.VISIBLE)
                    // The text is replaced only when providerText is non-empty; otherwise the hint
                    // view keeps whatever text and visibility it had before.
                    if (!data.genByAIHint.isNullOrEmpty()) {
                        if (!data.providerText.isNullOrEmpty()) {
                            val textView = this@MindMapLayout.aiTipView
                            val providerText = data.providerText
                            textView.setText(if (providerText != null) this@MindMapLayout.getTipSpan(data.genByAIHint, providerText) else null)
                            textView.setVisibility(View.VISIBLE)
                        }
                    }
                }
            })
            showAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

                // Settles at full alpha and releases the reference; the dismissal path never
                // checks showAnim.
                override fun onAnimationEnd(animation: Animator) {
                    this@MindMapLayout.bottomTipLayout.setAlpha(1.0f)
                    this@MindMapLayout.showAnim = null
                }

                override fun onAnimationCancel(animation: Animator) {
                }
            })
            showAnimator.addUpdateListener { animation ->
                val value = animation.animatedValue as Float
                bottomTipLayout.setAlpha(value)
            }
            this.showAnim = showAnimator
            showAnimator.start()
        }
    }

    fun getAllNodes(): Array<Array<String>>? {
        return this.mindMapView.getAllNodes()
    }
    /**
     * Created on the first call to getTipSpan and reused afterwards.
     */
    private val semiBoldTypeface: Typeface by lazy { Typeface.create("sans-serif-medium", Typeface.NORMAL) }

    companion object {
        private const val BASIC_DISPLACEMENT = 2f
        /**
         * An extra downward shift, in canvas pixels, added when ScaledImageSpan draws its icon.
         */
        private const val SPECIAL_DISPLACEMENT = 3f
        private const val TAG = "MindMapLayout"
        private const val TIPS_DURATION = 200L
    }
}
