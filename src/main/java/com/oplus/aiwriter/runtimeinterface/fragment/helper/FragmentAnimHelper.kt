/*
 * Builds the vertical slide-in and slide-out animations for a fragment, picking each duration from
 * fixed tables keyed by screen height, and maps an exit duration to a matching slide-out animation
 * resource. createExitAnimation records its duration in startOffset, so the next
 * createEnterAnimation waits that long before starting; resetStartOffset clears that wait.
 */
package com.oplus.aiwriter.runtimeinterface.fragment.helper

import android.view.animation.Animation
import android.view.animation.PathInterpolator
import android.view.animation.TranslateAnimation
import anim.HalfExpandInterpolator
import com.oplus.aiwriter.common.resources.R
import com.oplus.aiwriter.utils.KitLog
import com.oplus.aiwriter.utils.ScreenUtils
import java.util.NoSuchElementException
import kotlin.math.abs

/**
 * Fragment的动画帮助类。
 */
object FragmentAnimHelper {

    /**
     * 进场动画的时长，按高度取值
     */
    private val enterDurationMap = mapOf(
        1082 to 450,
        1380 to 508,
        2280 to 653
    )

    /**
     * 退场动画的时长，按高度取值
     */
    private val exitDurationMap = mapOf(
        1082 to 300,
        1380 to 339,
        2280 to 435
    )

    /**
     * 动画入场的延迟，取上一次退场动画的时长。
     */
    private var startOffset: Long = 300

    /**
     * 退场时长对应的退场动画资源
     */
    private val exitAnimResMap = mapOf(
        300L to R.anim.anim_slide_out_300,
        339L to R.anim.anim_slide_out_339,
        435L to R.anim.anim_slide_out_435,
    )

    /**
     * Picks the entry whose height is nearest to screenHeight truncated to Int. Keys are replaced
     * by distances, so equal distances collide and mapKeys keeps the later entry: for 1231, both
     * 1082 and 1380 are 149 away and the 1380 value wins. An empty map throws.
     */
    private fun findClosestDuration(sourceMap: Map<Int, Int>, screenHeight: Float): Int {
        val closestEntry =
            sourceMap.mapKeys { (key, _) -> abs(key - screenHeight.toInt()) }.minByOrNull { it.key }
                ?: throw NoSuchElementException()
        return closestEntry.value
    }

    fun createEnterAnimation(screenHeight: Float): Animation {
        // Slides from screenHeight pixels below its resting place up to it; e.g. a height of 1200
        // is closest to 1082 and gets 450 ms.
        val animation = TranslateAnimation(0f, 0f, screenHeight, 0f)
        animation.startOffset = startOffset
        val closestEnterDuration = findClosestDuration(enterDurationMap, screenHeight)
        animation.duration = closestEnterDuration.toLong()
        animation.interpolator = HalfExpandInterpolator()
        return animation
    }

    fun createExitAnimation(screenHeight: Float): Animation {
        val animation = TranslateAnimation(0f, 0f, 0f, screenHeight)
        val closestExitDuration = findClosestDuration(exitDurationMap, screenHeight)
        animation.duration = closestExitDuration.toLong()
        startOffset = closestExitDuration.toLong()
        animation.interpolator = PathInterpolator(0.3f, 0.0f, 0.35f, 1.0f)
        return animation
    }

    fun getExitAnimRes(screenHeight: Float): Int {
        var insetAnimId = 0
        // In split screen the height is ignored and the last resource in the map, the 435 ms
        // slide-out, is used; mapOf keeps insertion order.
        if (ScreenUtils.isInSplitScreen()) {
            KitLog.warn("FragmentAnimHelper", "[Fragment_Anim] getExitAnimRes, split screen!")
            insetAnimId = exitAnimResMap.values.last()
        } else {
            val closestExitDuration = findClosestDuration(exitDurationMap, screenHeight).toLong()
            KitLog.info(
                "FragmentAnimHelper",
                "[Fragment_Anim] getExitAnimRes, height=$screenHeight, exitTime=$closestExitDuration"
            )
            insetAnimId = exitAnimResMap[closestExitDuration] ?: 0
        }
        return insetAnimId
    }

    fun resetStartOffset() {
        startOffset = 0L
    }
}
