/*
 * Holds the IDs of two XML config resources: a base list and an export variant.
 */
package com.oplus.aiwriter.subkit.copywriting;

public final class R$xml {
    public static int copywriting_config_list = 2132148226;
    public static int copywriting_config_list_export = 2132148227;

    private R$xml() {
    }
}
