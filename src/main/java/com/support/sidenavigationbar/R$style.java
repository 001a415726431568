/*
 * Style identifiers for the navigation rail view: a base style plus dark and light variants.
 */
package com.support.sidenavigationbar;

public final class R$style {
    public static int Widget_COUI_COUINavigationRailView = 2131953071;
    public static int Widget_COUI_COUINavigationRailView_Dark = 2131953072;
    public static int Widget_COUI_COUINavigationRailView_Light = 2131953073;

    private R$style() {
    }
}
