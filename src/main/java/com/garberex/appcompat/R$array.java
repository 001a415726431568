/*
 * Maps twenty-two array resource names to integer IDs that all share the 0x7f03 upper half, so
 * callers pass a field's value to a resource lookup instead of writing the number. The fields are
 * non-final statics, so their values are read at run time and cannot serve as switch case labels.
 * IDs rise in the order the names sort: first, fourth, ids, second, single, third.
 */
package com.garberex.appcompat;

public final class R$array {

        public static int coui_theme_arrays_first_patch_o = 0x7f030004;

        public static int coui_theme_arrays_first_patch_r = 0x7f030005;

        public static int coui_theme_arrays_first_repatch_o = 0x7f030006;

        public static int coui_theme_arrays_first_repatch_r = 0x7f030007;

        public static int coui_theme_arrays_fourth_patch_o = 0x7f030009;

        public static int coui_theme_arrays_fourth_patch_r = 0x7f03000a;

        public static int coui_theme_arrays_fourth_repatch_o = 0x7f03000b;

        public static int coui_theme_arrays_fourth_repatch_r = 0x7f03000c;

        public static int coui_theme_arrays_ids_patch_o = 0x7f03000e;

        public static int coui_theme_arrays_ids_patch_r = 0x7f03000f;

        public static int coui_theme_arrays_ids_repatch_o = 0x7f030010;

        public static int coui_theme_arrays_ids_repatch_r = 0x7f030011;

        public static int coui_theme_arrays_second_patch_o = 0x7f030013;

        public static int coui_theme_arrays_second_patch_r = 0x7f030014;

        public static int coui_theme_arrays_second_repatch_o = 0x7f030015;

        public static int coui_theme_arrays_second_repatch_r = 0x7f030016;

        /**
         * The single group has only two entries, 0x7f030018 and 0x7f030019, while every other
         * group has four.
         */
        public static int coui_theme_arrays_single_patch_p = 0x7f030018;

        public static int coui_theme_arrays_single_repatch_p = 0x7f030019;

        public static int coui_theme_arrays_third_patch_o = 0x7f03001b;

        public static int coui_theme_arrays_third_patch_r = 0x7f03001c;

        public static int coui_theme_arrays_third_repatch_o = 0x7f03001d;

        public static int coui_theme_arrays_third_repatch_r = 0x7f03001e;

        private R$array() {
        }
}
