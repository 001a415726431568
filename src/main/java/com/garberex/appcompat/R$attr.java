/*
 * Holds six attribute resource IDs in the 0x7f04 range, ordered so that IDs rise as the names
 * sort, from 0x7f040093 to 0x7f040595.
 */
package com.garberex.appcompat;

public final class R$attr {

        public static int barCheckedDisabledColor = 0x7f040093;

        public static int couiColorPrimary = 0x7f040259;

        public static int couiColorPrimaryText = 0x7f04025b;

        public static int couiColorPrimaryTextOnPopup = 0x7f04025c;

        public static int couiColorSecondary = 0x7f040264;

        public static int innerCircleCheckedDisabledColor = 0x7f040595;

        private R$attr() {
        }
}
