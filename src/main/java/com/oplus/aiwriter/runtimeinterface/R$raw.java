package com.oplus.aiwriter.runtimeinterface;

/**
 * Raw resource identifiers.
 */
public final class R$raw {
    /**
     * Network connection error animation resource.
     *
     */
    public static int anim_network_connected_error = 2131820544;

    /**
     * Anim copy resource.
     *
     */
    public static int kit_copy_icon = 2131820554;

    /**
     * Private so this ID holder is never instantiated.
     */
    private R$raw() {
    }
}
