package contracts

/**
 * A flavour condition that is either met or not.
 */
interface ConditionChecker {
    /**
     * Returns true when the flavour condition is met and false otherwise; the check takes no
     * input.
     */
    fun checkCondition(): Boolean
}
