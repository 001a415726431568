/*
 * Integer codes 0, 1 and 2 for summary result types, default first.
 */
package com.oplus.unified.summary.sdk.common

object SummaryResultType {
    const val DEFAULT = 0
    const val MINI = 1
    const val DETAIL = 2
}
