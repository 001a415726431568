// Stand-in for the device maker's responsive-layout configuration (UIConfig): the fold status.
package com.garberex.responsiveui.config;

public class UIConfig {
    public enum Status {
        UNKNOWN,
        UNFOLD,
        UNFOLDING
    }
}
