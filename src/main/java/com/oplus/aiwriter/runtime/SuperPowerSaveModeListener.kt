/*
 * Forwards each super power save mode change to KitRunningTimeManager.
 */
package com.oplus.aiwriter.runtime

internal val superPowerSaveModeListener = { isSuperSave: Boolean ->
    KitRunningTimeManager.observeSuperPowerSaveMode(isSuperSave)
}
