/*
 * Attribute id arrays paired with index constants, used to read each view's declared XML
 * attributes from a TypedArray by position.
 */
package com.support.sidenavigationbar;

public final class R$styleable {
    public static int[] COUINavigationRailView = {2130970360};
    public static int COUINavigationRailView_navigationRailType = 0;
    public static int[] COUISideNavigationBar = {2130970035};
    public static int COUISideNavigationBar_isParentChildHierarchy = 0;
    /**
     * Each index is a position in the array just above it. For example,
     * COUISidePaneLayout_expandPaneWidth = 1 picks 2130969813, which is expandPaneWidth in R$attr,
     * so reordering the array breaks the indices.
     */
    public static int[] COUISidePaneLayout = {2130969674, 2130969813, 2130969860};
    public static int COUISidePaneLayout_coverStyle = 0;
    public static int COUISidePaneLayout_expandPaneWidth = 1;
    public static int COUISidePaneLayout_firstPaneWidth = 2;

    private R$styleable() {
    }
}
