/*
 * Static integer identifiers for fifteen attributes; each value also appears in one of the int
 * arrays of R$styleable in this package, and the matching R$styleable index constant gives its
 * position there. The private constructor keeps the class from being instantiated.
 */
package com.oplus.aiwriter.runtimeinterface;

public final class R$attr {
    /**
     * Example: this value is the first entry of R$styleable.DallaTorTabLayout, so it is read at index
     * 0.
     */
    public static int autoAdaptive = 2130968683;

    public static int controlBarBackground = 2130969007;

    public static int cornerRadius = 2130969017;

    public static int horizontalSpacing = 2130969962;

    public static int kitOrientation = 2130970077;

    public static int leftSpacing = 2130970161;

    public static int maxLength = 2130970280;

    public static int maxNum = 2130970282;

    public static int nodeColor = 2130970368;

    public static int nodeCount = 2130970369;

    public static int nodeProgressColor = 2130970370;

    public static int tabMinWidth = 2130970678;

    public static int thumbDrawable = 2130970773;

    public static int title = 2130970798;

    public static int verticalSpacing = 2130970875;

    private R$attr() {
    }
}
