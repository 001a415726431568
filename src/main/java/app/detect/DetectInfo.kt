/*
 * Reduces a named detection to one state code and two flags, from either a list of SDK unit infos
 * or explicit booleans, and shows them only through toString. The list constructor keeps the
 * caller's list itself. It takes the state and the self-unsupported flag from the first available
 * unit.
 */
package app.detect

import com.oplus.aiunit.core.data.SimpleUnitInfo

class DetectInfo {
    private val detectName: String
    private var units: ArrayList<SimpleUnitInfo> = ArrayList()
    private var state = 0
    private var runAvailable = false
    private var unsupportedBySelf = false

    constructor(detectName: String, list: ArrayList<SimpleUnitInfo>) {
        this.detectName = detectName
        this.units = list
        for (i in units.indices) {
            if (units[i].isAvailable) {
                runAvailable = true
                unsupportedBySelf = units[i].isUnsupportedBySelf
                state = units[i].state
                break
            }
        }
        // If no unit is available, the first unit still supplies the state and flag. An empty list
        // leaves the state at 0 and both flags false.
        if (!runAvailable && units.isNotEmpty()) {
            state = units[0].state
            unsupportedBySelf = units[0].isUnsupportedBySelf
        }
    }

    constructor(detectName: String, runAvailable: Boolean, support: Boolean) {
        this.detectName = detectName
        this.runAvailable = runAvailable
        state = if (runAvailable) 1 else 0
        unsupportedBySelf = !support
    }

    override fun toString(): String {
        return "DetectInfo($detectName, $state -> $units, $runAvailable, $unsupportedBySelf)"
    }
}
