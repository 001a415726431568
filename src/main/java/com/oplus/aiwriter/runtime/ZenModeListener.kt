/*
 * Builds a zen mode callback that forwards each change with the captured context.
 */
package com.oplus.aiwriter.runtime

import android.content.Context

internal fun zenModeListener(context: Context) = { zenMode: Boolean ->
    KitRunningTimeManager.observeZenMode(context, zenMode)
}
