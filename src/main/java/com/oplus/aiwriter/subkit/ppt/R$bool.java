/*
 * Holds the ID of a single boolean resource about ppt template quality.
 */
package com.oplus.aiwriter.subkit.ppt;

public final class R$bool {
    public static int kit_ppt_template_high_quality = 2131034131;

    private R$bool() {
    }
}
