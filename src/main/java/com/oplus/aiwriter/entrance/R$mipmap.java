/*
 * Holds the integer IDs of two launcher icon resources as public static fields.
 */
package com.oplus.aiwriter.entrance;

public final class R$mipmap {
    public static int ic_launcher = 2131689472;
    public static int ic_launcher_round = 2131689473;

    private R$mipmap() {
    }
}
