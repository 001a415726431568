/*
 * Holds the ID of the single text style that the main page declares.
 */
package com.oplus.aiwriter.subkit.mainpage;

public final class R$style {
    public static int AiWriteFontStyle = 2131951623;

    private R$style() {
    }
}
