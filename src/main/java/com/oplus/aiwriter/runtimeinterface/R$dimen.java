package com.oplus.aiwriter.runtimeinterface;

/**
 * Dimension resource IDs for panel sizing; each one resolves to a size only through Resources.
 */
public final class R$dimen {
    /**
     * default panel height copywriting.
     */
    public static int default_panel_height_copywriting = 2131166710;

    /**
     * default embedded panel height.
     */
    public static int default_panel_height_embedded = 2131166711;

    /**
     * default panel height full.
     */
    public static int default_panel_height_full = 2131166712;

    /**
     * default panel height generate ppt.
     */
    public static int default_panel_height_generate_ppt = 2131166713;

    /**
     * default panel height mid.
     */
    public static int default_panel_height_mid = 2131166714;

    /**
     * default panel height polish setting.
     */
    public static int default_panel_height_polish_setting = 2131166715;

    /**
     * default ppt input panel height.
     */
    public static int default_panel_height_ppt_input = 2131166716;

    /**
     * default topic input panel height.
     */
    public static int default_panel_height_topic_input = 2131166717;

    /**
     * default panel light r.
     */
    public static int default_panel_light_r = 2131166718;

    /**
     * Private so this ID holder is never instantiated.
     */
    private R$dimen() {
    }
}
