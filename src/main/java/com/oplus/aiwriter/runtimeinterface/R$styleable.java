/*
 * Holds int arrays of attribute identifiers, one per component, with index constants giving each
 * attribute's position in its array. Each array value equals a field of R$attr in this package;
 * CustomSeekBar holds nodeColor, nodeCount, nodeProgressColor, thumbDrawable and title, so
 * CustomSeekBar_title is 4.
 */
package com.oplus.aiwriter.runtimeinterface;

public final class R$styleable {
    public static int DallaTorControlBarLayout_controlBarBackground = 0;

    public static int DallaTorControlBarLayout_cornerRadius = 1;

    public static int DallaTorTabLayout_autoAdaptive = 0;

    public static int DallaTorTabLayout_tabMinWidth = 1;

    public static int CustomSeekBar_nodeColor = 0;

    public static int CustomSeekBar_nodeCount = 1;

    public static int CustomSeekBar_nodeProgressColor = 2;

    public static int CustomSeekBar_thumbDrawable = 3;

    public static int CustomSeekBar_title = 4;

    public static int DoubleColumnLayout_horizontalSpacing = 0;

    public static int DoubleColumnLayout_verticalSpacing = 1;

    public static int InputActionView_maxLength = 0;

    public static int OperationBar_maxNum = 0;

    public static int WriteStyleRecyclerView_kitOrientation = 0;

    public static int WriteStyleRecyclerView_leftSpacing = 1;

    /**
     * Changing an array's order without changing its index constants would make those constants
     * point at other attributes; here controlBarBackground is at 0 and cornerRadius at 1.
     */
    public static int[] DallaTorControlBarLayout = new int[] { 2130969007, 2130969017 };

    public static int[] DallaTorTabLayout = new int[] { 2130968683, 2130970678 };

    public static int[] CustomSeekBar = new int[] { 2130970368, 2130970369, 2130970370, 2130970773, 2130970798 };

    public static int[] DoubleColumnLayout = new int[] { 2130969962, 2130970875 };

    public static int[] InputActionView = new int[] { 2130970280 };

    public static int[] OperationBar = new int[] { 2130970282 };

    public static int[] WriteStyleRecyclerView = new int[] { 2130970077, 2130970161 };

    private R$styleable() {
    }
}
