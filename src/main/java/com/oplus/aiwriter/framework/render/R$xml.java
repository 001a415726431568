/*
 * One static identifier, for the file_path XML entry; not instantiable.
 */
package com.oplus.aiwriter.framework.render;

public final class R$xml {
    public static int file_path = 2132148236;

    private R$xml() {
    }
}
