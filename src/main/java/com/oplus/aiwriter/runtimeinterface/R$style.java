package com.oplus.aiwriter.runtimeinterface;

/**
 * Style resource IDs; underscores in the names stand for the dots in the resource names.
 */
public final class R$style {
    public static int ActivityAnimation = 2131951618;

    /**
     * This style shares its name with the CustomSeekBar styleable array, but the two are different
     * things: a style ID and an attribute array.
     */
    public static int CustomSeekBar = 2131952268;

    /**
     * style for export button.
     */
    public static int ExportButtonStyle = 2131952280;

    /**
     * min icon.
     */
    public static int FloatingButton_Icon_MIN = 2131952287;

    /**
     * min min icon.
     */
    public static int FloatingButton_Icon_MIN_MIN = 2131952288;

    /**
     * medium icon.
     */
    public static int FloatingButton_Icon_Medium = 2131952289;

    /**
     * tiny icon.
     */
    public static int FloatingButton_Icon_Tiny = 2131952297;

    /**
     * tiny main icon.
     */
    public static int FloatingButton_Icon_Tiny_Main = 2131952298;

    /**
     * tiny secondary icon.
     */
    public static int FloatingButton_Icon_Tiny_Secondary = 2131952299;

    /**
     * tiny translate icon.
     */
    public static int FloatingButton_Icon_Tiny_Translate = 2131952300;

    /**
     * style for insert button.
     */
    public static int InsertButtonStyle = 2131952301;

    /**
     * base theme for kit panel.
     */
    public static int RuntimeKitPanelTheme = 2131952448;

    /**
     * style resource "StopButtonStyle".
     */
    public static int StopButtonStyle = 2131952512;

    /**
     * style resource "StyleTab".
     */
    public static int StyleTab = 2131952513;

    /**
     * style resource "StyleTabSelect".
     */
    public static int StyleTabSelect = 2131952514;

    /**
     * Private so this ID holder is never instantiated.
     */
    private R$style() {
    }
}
