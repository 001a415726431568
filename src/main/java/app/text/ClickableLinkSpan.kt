/*
 * Link span coloured from the theme's couiColorLink attribute and drawn with a lowered alpha while
 * pressed. ClickableLinkMovementMethod sets the flag and invalidates the view, so updateDrawState
 * runs again.
 */
package app.text

import android.content.Context
import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

import androidx.core.graphics.ColorUtils

import com.support.appcompat.R

import colorres.ColorResUtils

open class ClickableLinkSpan(private val context: Context) : ClickableSpan() {

    companion object

    private var linkPressed = false

    fun setPressed(pressed: Boolean) {
        linkPressed = pressed
    }

    override fun onClick(widget: View) {
        if (widget is TextView) {
            // A transparent highlight stops the TextView from painting a selection colour behind
            // the tapped link.
            widget.setHighlightColor(Color.TRANSPARENT)
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        val color = ColorResUtils.getAttrColor(context, R.attr.couiColorLink)
        ds.color = if (linkPressed) ColorUtils.setAlphaComponent(color, 77) else color
    }
}
