/*
 * Runs tasks on one background HandlerThread at uptime target times. Each task waits until both
 * its delay from now and its delay after the latest target time of an anchor type have passed, and
 * each post records its own type's target time for later tasks to anchor on.
 */
package com.oplus.aiwriter.subkit.topic.generate.list

import android.os.Handler
import android.os.HandlerThread
import android.os.SystemClock
import android.util.Log

import java.util.concurrent.ConcurrentHashMap

import kotlin.ranges.coerceAtLeast

/**
 * 多类型Stream任务调度器，通过锚点保障多类型组合Task的时序
 *  基于HandlerThread开发，注意时间类型均为uptimeMillis
 */
class AnchoredTaskScheduler(threadName: String) {

    private val thread = HandlerThread(threadName).apply { start() }
    private val handler = Handler(thread.looper)

    private val lastAnchorTimes = ConcurrentHashMap<Int, Long>()

    /** 清理队列里的任务 */
    fun clear() {
        lastAnchorTimes.clear()
        handler.removeCallbacksAndMessages(null)
    }

    /** 释放调度器 */
    fun release() {
        clear()
        thread.quitSafely()
    }

    /**
     * 提交带锚点依赖的任务
     * @param myType 当前任务的类型
     * @param anchorType 依赖的锚点类型
     * @param delayByNow 基于当前时间的延迟[ms]
     * @param delayByAnchor 基于锚点的延迟[ms]（0表示紧贴锚点，正数表示在锚点之后）
     * @param r 任务
     */
    fun postAfterNowAndAnchor(
        myType: Int, anchorType: Int, delayByNow: Long, delayByAnchor: Long, r: Runnable
    ) {
        val now = SystemClock.uptimeMillis()
        val anchorTime = lastAnchorTimes[anchorType] ?: 0L
        // E.g. now=1000, delayByNow=50, anchor target 1200, delayByAnchor=100 gives max(1050,
        // 1300)=1300. An anchor type never posted counts as 0, which leaves only now plus
        // delayByNow.
        val targetTime = (now + delayByNow).coerceAtLeast(anchorTime + delayByAnchor)

        Log.d("TimeTask", "submitAfterNowAndAnchor $myType, $anchorType, $delayByNow, $delayByAnchor, $targetTime")
        // Overwrites the type's previous target time, even when that one was later.
        lastAnchorTimes[myType] = targetTime
        handler.postAtTime(r, targetTime)
    }
}
