package contracts

/**
 * Whether the flavour needs a signed-in account.
 */
interface LoginRequirement {
    /**
     * True when the flavour cannot be used without a signed-in account.
     */
    val isLoginRequired: Boolean
}
