/*
 * Shows a reply text inside an inflated list-item layout and can reveal it left to right, one code
 * point at a time. setTextWithAnimation builds a reversed list of fading colour spans and sets the
 * animator's integer range, and startAnimation starts the animator. On every frame the update
 * listener rebuilds the spans: revealed code points get highlightSpan, a band of fadeSpanCount
 * code points gets falling alpha, and the rest get the transparent tailSpan. The animator's start,
 * end and cancel events are forwarded to animListener, which resetText clears.
 */
package com.oplus.aiwriter.subkit.topic.generate.list

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.text.PrecomputedText
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.oplus.aiwriter.subkit.topic.R
import com.oplus.aiwriter.utils.KitLog

class TopicWritingAnimSpanTextView(context: Context) : FrameLayout(context) {
    companion object {
        private const val TAG = "TopicWritingAnimSpanTextView"
    }

    /**
     * Plain text last set; the update listener reads it together with spannableText and does
     * nothing while either is null or empty.
     */
    private var text: String? = null
    private var spannableText: SpannableStringBuilder? = null
    var animListener: AnimatorListenerAdapter? = null
    private var alphaDuration = 200L
    private var textColor = Color.WHITE
    private val animator = ValueAnimator()
    /**
     * Colour of revealed code points, rebuilt from textColor on each animated setTextWithAnimation
     * call.
     */
    private var highlightSpan: ForegroundColorSpan = ForegroundColorSpan(this.textColor)
    private val fadeSpans = mutableListOf<ForegroundColorSpan>()
    /**
     * Width of the fading band in code points, matching the number of entries in fadeSpans; it
     * starts at 0.
     */
    private var fadeSpanCount = fadeSpans.size
    /**
     * Transparent colour for the part not yet revealed; the hidden text is still laid out, so the
     * item's size does not change during the reveal.
     */
    private var tailSpan: ForegroundColorSpan = ForegroundColorSpan(Color.TRANSPARENT)

    var textView: TextView? = null
    var chatAnimItemView: LinearLayout? = null

    init {
        // 使用 LayoutInflater 渲染列表 item 布局
        val view = LayoutInflater.from(context).inflate(
            R.layout.topic_writing_generate_list_item,
            null,
        )
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.topMargin = dpToPx(12) // 外层间距，可根据需要调整
        view.layoutParams = layoutParams
        textView = view.findViewById(R.id.tv_reply_content)
        chatAnimItemView = view.findViewById(R.id.sheet_content)
        addView(view)
        initAnim()
    }

    private fun dpToPx(dp: Int): Int {
        val density = resources.displayMetrics.density
        // Truncates toward zero, so 12 dp at density 2.625 gives 31 px.
        return (dp * density).toInt()
    }

    /**
     * 重置文字
     */
    fun resetText() {
        // runCatching swallows any exception from cancelling or clearing spans; the cancel reaches
        // the current animListener before it is dropped.
        runCatching {
            if (animator.isRunning) {
                animator.cancel()
            }
            spannableText?.clearSpans()
            animListener = null
        }
    }

    fun setTextWithAnimation(
        text: String,
        withAnim: Boolean = false,
        alphaDuration: Long = 200L
    ) {
        this.text = text
        this.textColor = this.context.getColor(com.support.appcompat.R.color.icon_black)
        // Without animation the plain text is shown directly, and a running reveal is cancelled
        // first so its later frames cannot overwrite it.
        if (!withAnim) {
            if (animator.isRunning) {
                animator.cancel()
            }
            textView?.text = text
            return
        }
        // show alpha animation
        this.alphaDuration = alphaDuration
        animator.duration = 1800

        spannableText = SpannableStringBuilder(this.text)
        highlightSpan = ForegroundColorSpan(this.textColor)

        // Code points are counted instead of chars, so a surrogate pair such as an emoji is one
        // step of the reveal.
        val codePointLength = this.text.orEmpty().codePointCount(0, this.text.orEmpty().length)
        if (codePointLength > 0) {
            // The range runs past the text length by fadeSpanCount so the band can slide fully off
            // the end; for example, 18 code points with alphaDuration 200 give fadeSpanCount
            // 200*18/1800 = 2 and a range of 0..20 over 1800 ms.
            animator.setIntValues(
                0,
                codePointLength + (this.alphaDuration * codePointLength / 1800L).toInt()
            )
            fadeSpanCount = (this.alphaDuration * codePointLength / 1800L).toInt()
            // step spreads textColor's alpha across the band; with alpha 255 and a band of 2, step
            // is 127.5, which gives span alphas 0 and 127, reversed to [127, 0] so the span next
            // to the revealed text is the most opaque. When fadeSpanCount is 0 the loop adds no
            // spans.
            val step = ((this.textColor shr 24 and 0xFF) * 1.0f) / fadeSpanCount
            fadeSpans.clear()
            for (i in 0 until fadeSpanCount) {
                fadeSpans.add(
                    ForegroundColorSpan(
                        Color.argb(
                            (i * step).toInt(),
                            this.textColor shr 16 and 0xff,
                            this.textColor shr 8 and 0xff,
                            this.textColor and 0xff,
                        )
                    )
                )
            }
            fadeSpans.reverse()
        }
        spannableText?.setSpan(
            tailSpan,
            0,
            this.text?.length ?: 1,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE,
        )
        textView?.text = spannableText
        startAnimation()
    }

    /**
     * Public so a caller can replay the reveal using the spans and range from the last animated
     * setTextWithAnimation.
     */
    fun startAnimation() {
        spannableText?.clearSpans()
        animator.start()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width is forced to EXACTLY the offered size, so the item fills the width it is given
        // even under a WRAP_CONTENT or AT_MOST spec; height keeps its own spec.
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(
                MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.EXACTLY
            ),
            heightMeasureSpec,
        )
    }

    private fun initAnim() {
        animator.addUpdateListener { animation ->
            val currentText = text
            val currentSpanText = spannableText
            if (currentText.isNullOrEmpty() || currentSpanText == null) {
                return@addUpdateListener
            }
            val textLength = currentText.codePointCount(0, currentText.length)
            val updateValue = animation.animatedValue as Int
            // With 18 code points and a band of 2, a value of 10 gives start 8 and end 10: code
            // points 0-7 are highlighted, 8 has alpha 127, 9 has alpha 0 and 10-17 stay
            // transparent. At the final value 20, start and end are both 18, so all of the text is
            // highlighted.
            val start = (updateValue - fadeSpanCount).coerceAtLeast(0)
            val end = (start + fadeSpanCount).coerceAtMost(textLength)

            currentSpanText.clearSpans()
            var startIndexExclusive: Int
            if (start > 0) {
                // Span offsets are char indices, so code-point positions are turned into char
                // offsets with offsetByCodePoints first.
                startIndexExclusive = currentText.offsetByCodePoints(0, start)
                currentSpanText.setSpan(
                    highlightSpan,
                    0,
                    startIndexExclusive,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
            }
            var cur = currentText.offsetByCodePoints(0, start)
            for (i in start until end) {
                val chars = Character.charCount(currentText.codePointAt(cur))
                val index = i - start
                if (index < fadeSpans.size) {
                    currentSpanText.setSpan(
                        fadeSpans[index],
                        cur,
                        cur + chars,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                    )
                }
                cur += chars
            }
            if (end < textLength) {
                startIndexExclusive = currentText.offsetByCodePoints(0, end)
                currentSpanText.setSpan(
                    tailSpan,
                    startIndexExclusive,
                    currentText.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
            }
            textView?.let {
                // The text is precomputed with the TextView's own metrics params, so it matches
                // the view's text settings when assigned on each frame.
                it.text = PrecomputedText.create(currentSpanText, it.textMetricsParams)
            }
        }
        // Each event goes to whichever animListener is set at that moment, so a listener attached
        // after the start still receives the end.
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                KitLog.debug(TAG, "onAnimationEnd, listener = $animListener")
                animListener?.onAnimationEnd(animation)
            }

            override fun onAnimationCancel(animation: Animator) {
                super.onAnimationCancel(animation)
                KitLog.debug(TAG, "onAnimationCancel, listener = $animListener")
                animListener?.onAnimationCancel(animation)
            }

            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                KitLog.debug(TAG, "onAnimationStart, listener = $animListener")
                animListener?.onAnimationStart(animation)
            }
        })
    }
}
