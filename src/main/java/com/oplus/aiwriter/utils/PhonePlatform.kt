/*
 * Lists the three device forms, each with a lowercase string value.
 */
package com.oplus.aiwriter.utils

enum class PhonePlatform(val value: String) {
    PHONE("phone"),
    TABLET("tablet"),
    FOLD("fold")
}
