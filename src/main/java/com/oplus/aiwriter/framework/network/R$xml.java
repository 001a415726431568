package com.oplus.aiwriter.framework.network;

/**
 * Class representing the xml resource file in the framework.
 *
 */
public final class R$xml {
    /**
     * The "network_security_config" identifier of xml configuration file in the framework.
     */
    public static int network_security_config = 2132148238;

    /**
     * Private so this ID holder is never instantiated.
     */
    private R$xml() {
    }
}
