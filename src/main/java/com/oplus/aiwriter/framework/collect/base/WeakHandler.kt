/*
 * Handler that reaches its target only through a weak reference, so queued messages don't keep the
 * target alive.
 */
package com.oplus.aiwriter.framework.collect.base

import android.os.Handler
import android.os.Looper
import android.os.Message

import androidx.annotation.Keep

import java.lang.ref.WeakReference

@Keep
abstract class WeakHandler<T> : Handler {
  private val mRef: WeakReference<T>

  constructor(ref: T) {
    mRef = WeakReference(ref)
  }

  constructor(ref: T, looper: Looper) : super(looper) {
    mRef = WeakReference(ref)
  }

  override fun handleMessage(msg: Message) {
    // Once the target has been collected, incoming messages are dropped silently.
    val target = mRef.get()
    if (target != null) {
      handleMessage(msg, target)
    }
  }

  protected abstract fun handleMessage(msg: Message?, ref: T)
}
