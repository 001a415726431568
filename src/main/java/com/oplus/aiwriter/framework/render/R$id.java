package com.oplus.aiwriter.framework.render;

/**
 * Class representing the view resource identifiers used in the framework.
 *
 */
public final class R$id {
    /**
     * Resource ID of the "download" view in the framework.
     */
    public static int download = 2131296609;

    /**
     * Resource ID of the "item_container" view in the framework.
     */
    public static int item_container = 2131296761;

    /**
     * Resource ID of the "iv_skin_bg" view in the framework.
     */
    public static int iv_skin_bg = 2131296785;

    /**
     * Resource ID of the "progress" view in the framework.
     */
    public static int progress = 2131297068;

    /**
     * Private so this ID holder is never instantiated; the fields are looked up against the
     * inflated layout.
     */
    private R$id() {
    }
}
