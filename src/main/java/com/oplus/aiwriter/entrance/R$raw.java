/*
 * Maps raw resource names to integer IDs through public static fields. The names form three pairs,
 * fold, normal and tab, each numbered 1 and 2.
 */
package com.oplus.aiwriter.entrance;

public final class R$raw {
    /**
     * Within each pair the second entry's ID is one above the first, for example 2131820556 and
     * 2131820557.
     */
    public static int resource_guide_fold_1 = 2131820556;
    public static int resource_guide_fold_2 = 2131820557;
    public static int resource_guide_normal_1 = 2131820558;
    public static int resource_guide_normal_2 = 2131820559;
    public static int resource_guide_tab_1 = 2131820560;
    public static int resource_guide_tab_2 = 2131820561;

    private R$raw() {
    }
}
