/*
 * Holds the integer IDs of two attributes as public static fields that other code reads by name.
 */
package com.oplus.aiwriter.entrance;

public final class R$attr {
    public static int EntranceMenuPreferenceStyle = 2130968581;
    public static int settingGroupIds = 2130970521;

    private R$attr() {
    }
}
