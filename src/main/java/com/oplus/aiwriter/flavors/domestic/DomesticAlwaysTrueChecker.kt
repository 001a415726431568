package com.oplus.aiwriter.flavors.domestic

import contracts.ConditionChecker
import contracts.GuideCondition

class DomesticAlwaysTrueChecker : ConditionChecker, GuideCondition {
    /**
     * Always returns true, without reading any state or input.
     */
    override fun checkCondition(): Boolean = true

    /** The guide pages load with the same always-true condition. */
    override fun isEnabled(): Boolean = checkCondition()
}
