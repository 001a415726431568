/*
 * Holds the integer ID of one integer resource as a public static field.
 */
package com.oplus.aiwriter.entrance;

public final class R$integer {
    public static int grid_guide_coulmn_preference = 2131361827;

    private R$integer() {
    }
}
