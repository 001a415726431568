/*
 * One static identifier, for the runtime base fragment container menu; not instantiable.
 */
package com.oplus.aiwriter.runtimeinterface;

public final class R$menu {
    public static int runtime_base_fragment_container_menu = 2131623938;

    private R$menu() {
    }
}
