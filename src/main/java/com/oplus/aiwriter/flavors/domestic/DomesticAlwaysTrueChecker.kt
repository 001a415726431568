package com.oplus.aiwriter.flavors.domestic

import contracts.ConditionChecker

class DomesticAlwaysTrueChecker : ConditionChecker {
    /**
     * Always returns true, without reading any state or input.
     */
    override fun checkCondition(): Boolean = true
}
