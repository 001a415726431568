/*
 * Gives IDs for the correction layouts: the full and embedded views, the operation bar and the
 * embedded bottom bar.
 */
package com.oplus.aiwriter.subkit.correction;

public final class R$layout {
    public static int correction_embedded_bottom_operation_bar = 2131492896;
    public static int kit_correction_embedded_view = 2131493137;
    public static int kit_correction_operation_bar = 2131493138;
    public static int kit_correction_view = 2131493139;

    private R$layout() {
    }
}
