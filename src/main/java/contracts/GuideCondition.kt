package contracts

/**
 * Condition handed to the guide-page provider when the guide pages are loaded.
 */
interface GuideCondition {
    /**
     * Returns whether the guide-page provider's condition holds at the time the guide pages are
     * loaded.
     */
    fun isEnabled(): Boolean
}
