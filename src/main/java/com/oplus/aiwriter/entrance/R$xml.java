/*
 * Maps XML resource names to integer IDs through public static fields that callers read by name.
 */
package com.oplus.aiwriter.entrance;

public final class R$xml {
    public static int backup_rules = 2132148225;
    public static int data_extraction_rules = 2132148228;
    public static int entrance_preferences_about = 2132148231;
    public static int entrance_preferences_privacy_policy_select = 2132148232;
    public static int entrance_preferences_supper_app_list = 2132148233;

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private R$xml() {
    }
}
