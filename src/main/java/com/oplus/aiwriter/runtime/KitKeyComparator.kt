/*
 * Orders BinderCallbackWrap values by refreshTime, earliest first, using compareValues.
 */
package com.oplus.aiwriter.runtime

internal class KitKeyComparator<T> : Comparator<BinderCallbackWrap> {
    override fun compare(p0: BinderCallbackWrap, p1: BinderCallbackWrap) = compareValues(p0.refreshTime, p1.refreshTime)
}
