/*
 * Mutable holder pairing an IKitCallback with a set of kit names and two timestamps.
 */
package com.oplus.aiwriter.runtime

import dallator.IKitCallback

data class BinderCallbackWrap(
    var callBack: IKitCallback? = null,
    var kitNameSet: HashSet<String>? = HashSet(),
    var createTime: Long = 0,
    var refreshTime: Long = 0,
)
