/*
 * Pairs an attribute ID array with index constants that name its slots, so code can read each
 * attribute by position.
 */
package com.oplus.aiwriter.entrance;

public final class R$styleable {
    /**
     * Each index names a slot in EntranceMenu. For example, settingGroupIds = 3 selects the fourth
     * entry, 2130970521, which is the same value as R$attr.settingGroupIds.
     */
    public static int EntranceMenu_android_entries = 1;
    public static int EntranceMenu_android_entryValues = 2;
    public static int EntranceMenu_android_value = 0;
    public static int EntranceMenu_settingGroupIds = 3;
    /**
     * The entries are in ascending numeric order. The index constants above follow this order, not
     * the order in which they are declared.
     */
    public static int[] EntranceMenu = {16842788, 16842930, 16843256, 2130970521};

    private R$styleable() {
    }
}
