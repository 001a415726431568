package com.oplus.aiwriter.framework.render.entity

/**
 * Native UI交互相关 展示toast
 * @param toastType toast类型
 * @param count 需要展示的数量
 */
data class ToastType(val toastType: Int, val count: Int)
