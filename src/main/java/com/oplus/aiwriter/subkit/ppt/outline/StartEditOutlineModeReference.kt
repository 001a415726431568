/*
 * Function object that passes each Bundle it receives to startEditOutLineMode on the stored
 * fragment.
 */
package com.oplus.aiwriter.subkit.ppt.outline

import android.os.Bundle

internal class StartEditOutlineModeReference(
    private val receiver: GenerateOutLineFragment
) : (Bundle) -> Unit {
    override fun invoke(p1: Bundle) {
        receiver.startEditOutLineMode(p1)
    }
}
