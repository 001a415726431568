/*
 * Three static integer identifiers for named XML entries; the private constructor blocks
 * instantiation.
 */
package com.oplus.aiwriter.framework.collect;

public final class R$xml {
    public static int accessibility_service_config = 2132148224;

    public static int extract_config_list = 2132148235;

    public static int input_method = 2132148237;

    private R$xml() {
    }
}
