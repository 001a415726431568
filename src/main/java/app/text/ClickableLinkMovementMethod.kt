/*
 * Shows a pressed look on ClickableLinkSpan links and fires ClickableSpan clicks on release.
 * ACTION_DOWN marks the span under the finger and remembers it. Up, cancel or outside clears that
 * mark, and up also clicks if the touch lands inside a span. The remembered span lives in this
 * singleton and is shared by every TextView that uses it.
 */
package app.text

import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView

/**
 * 处理链接Span按压态与点击的MovementMethod
 */
object ClickableLinkMovementMethod : LinkMovementMethod() {
    private var activeSpan: ClickableLinkSpan? = null
    override fun onTouchEvent(
        widget: TextView,
        buffer: Spannable,
        event: MotionEvent
    ): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            // Converts view coordinates to layout coordinates: with x 50, totalPaddingLeft 10 and
            // scrollX 0, the layout x is 40.
            val x = (event.x.toInt() - widget.totalPaddingLeft + widget.scrollX)
            val y = (event.y.toInt() - widget.totalPaddingTop + widget.scrollY)
            val line = widget.layout.getLineForVertical(y)
            val off = widget.layout.getOffsetForHorizontal(line, x.toFloat())
            val spans = buffer.getSpans(off, off, ClickableLinkSpan::class.java)
            // A second down while a span is still active is ignored until an up or cancel clears
            // it.
            if (activeSpan == null && spans.isNotEmpty()) {
                val span = spans[0]
                span.setPressed(true)
                widget.invalidate()
                activeSpan = span
            }
        } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_OUTSIDE) {
            if (activeSpan != null) {
                activeSpan?.setPressed(false)
                activeSpan = null
                widget.invalidate()
            }
        }
        if (event.action == MotionEvent.ACTION_UP) {
            val x = (event.x.toInt() - widget.totalPaddingLeft + widget.scrollX)
            val y = (event.y.toInt() - widget.totalPaddingTop + widget.scrollY)
            val line = widget.layout.getLineForVertical(y)
            val off = widget.layout.getOffsetForHorizontal(line, x.toFloat())
            val links = buffer.getSpans(off, off, ClickableSpan::class.java)
            if (links.isNotEmpty()) {
                val link = links[0]
                val start = buffer.getSpanStart(link)
                val end = buffer.getSpanEnd(link)
                // Checking y against 0 and measuredHeight keeps a release outside the text from
                // clicking; the up is consumed either way.
                if (start <= off && off <= end && y <= widget.measuredHeight && y >= 0) {
                    link.onClick(widget)
                } else {
                    Selection.removeSelection(buffer)
                }
                return true
            } else {
                Selection.removeSelection(buffer)
            }
        }
        return super.onTouchEvent(widget, buffer, event)
    }
}
