/*
 * Touch-feedback helpers that scale views. Two extensions return pivot-centred scale animations
 * with a shared 200 ms curve. attachPressAnimation installs a listener that shrinks the view on
 * press and restores it on release or cancel, and it clicks the view only when the release lands
 * inside its bounds.
 */
package com.oplus.aiwriter.utils

import android.view.MotionEvent
import android.view.View
import android.view.ViewPropertyAnimator
import android.view.animation.PathInterpolator

/**
 * One cubic-bezier curve, shared by the scale-down and scale-up animations.
 */
private val interpolator = PathInterpolator(0.4f, 0f, 0.2f, 1f)
private var canClick: Boolean = true

fun View.animateScaleDown(delay: Long = 0): ViewPropertyAnimator {
    pivotX = width / 2f
    pivotY = height / 2f
    return animate().scaleX(0.9f).scaleY(0.9f)
        .setDuration(200).setInterpolator(interpolator)
        .setStartDelay(delay)
}

fun View.animateScaleUp(delay: Long = 0): ViewPropertyAnimator {
    pivotX = width / 2f
    pivotY = height / 2f
    return animate().scaleX(1f).scaleY(1f)
        .setDuration(200).setInterpolator(interpolator)
        .setStartDelay(delay)
}

/**
 * Event coordinates are relative to the view, and both ends are inclusive. With width 100, x = 100
 * counts as inside.
 */
fun isTouchInside(view: View, event: MotionEvent): Boolean {
    val x = event.x
    val y = event.y
    return x in 0f..view.width.toFloat() && y in 0f..view.height.toFloat()
}

/**
 * Replaces any touch listener already set on the view.
 */
fun View.attachPressAnimation() {
    setOnTouchListener(::onPressTouch)
}

/**
 * Returning true consumes every event, so the click comes only from performClick on an inside
 * ACTION_UP.
 */
private fun onPressTouch(v: View, event: MotionEvent): Boolean {
    when (event.action) {
        MotionEvent.ACTION_DOWN -> {
            canClick = false
            v.isPressed = true
            animateScale(v, 0.95f, 150L)
        }
        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
            v.isPressed = false
            animateScale(v, 1f, 150L)
            if (event.action == MotionEvent.ACTION_UP && isTouchInside(v, event)) {
                v.performClick()
            }
        }
    }
    return true
}

/**
 * No interpolator is set, so the animator's default curve applies.
 */
fun animateScale(v: View, scale: Float, duration: Long) {
    v.animate().scaleX(scale).scaleY(scale)
        .setDuration(duration)
        .start()
}
