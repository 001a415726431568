// Stand-in for the device maker's responsive-layout margin choice (MarginType).
package com.garberex.component.responsiveui.layoutgrid;

public enum MarginType {
    MARGIN_SMALL,
    MARGIN_LARGE
}
