/*
 * Integer attribute identifiers for the side navigation views; five of these six values also
 * appear in R$styleable's arrays.
 */
package com.support.sidenavigationbar;

public final class R$attr {
    public static int couiNavigationRailViewStyle = 2130969350;
    public static int coverStyle = 2130969674;
    public static int expandPaneWidth = 2130969813;
    public static int firstPaneWidth = 2130969860;
    public static int isParentChildHierarchy = 2130970035;
    public static int navigationRailType = 2130970360;

    /**
     * The private constructor keeps this holder of constants from being instantiated.
     */
    private R$attr() {
    }
}
