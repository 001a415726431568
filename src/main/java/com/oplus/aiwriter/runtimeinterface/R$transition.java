/*
 * One static identifier, for the custom transition entry; not instantiable.
 */
package com.oplus.aiwriter.runtimeinterface;

public final class R$transition {
    public static int custom_transition = 2132082688;

    private R$transition() {
    }
}
