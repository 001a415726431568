/*
 * Holds the integer IDs of two string resources as public static fields.
 */
package com.oplus.aiwriter.entrance;

public final class R$string {
    public static int color_support_value = 2131886211;
    public static int second_activity_behavior = 2131886754;

    private R$string() {
    }
}
