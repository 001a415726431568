package com.oplus.aiwriter.entrance.setting

/**
 * Which document an agreement-update popup asks the user to confirm. The value is the popup type
 * from the popup config; -1 means there is nothing to confirm.
 */
enum class PrivacyModel(val value: Int) {
    /**
     * Values must stay unique; fromValue takes the first match.
     */
    UN_DEFINED(-1),
    USER_AGREEMENT(0),
    PRIVACY_POLICY(1),
    AGREEMENT_AND_PRIVACY(2);

    companion object {
        /** An unknown type counts as UN_DEFINED. */
        @JvmStatic
        fun fromValue(value: Int): PrivacyModel = entries.firstOrNull { it.value == value } ?: UN_DEFINED
    }
}
