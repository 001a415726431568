/*
 * Maps style resource names to integer IDs in the 0x7f13 range: one per hue or Single, ordinal,
 * and Patch or Repatch with an O, R or P ending. These are the same endings used by the colors in
 * R$color and the arrays in R$array. IDs rise as the names sort alphabetically, and unused values
 * separate the groups, so IDs must be taken by field name. The fields are non-final statics, not
 * compile-time constants.
 */
package com.garberex.appcompat;

public final class R$style {

        /**
         * Blue groups: First 0x1c1 to 0x1c4, Fourth 0x1c6 to 0x1c9, Second 0x1cb to 0x1ce, and
         * Third 0x1d0 to 0x1d3. Each holds Patch_O, Patch_R, Repatch_O and Repatch_R in that
         * order, with one skipped value between ordinals.
         */
        public static int COUIOverlay_Theme_Blue_First_Patch_O = 0x7f1301c1;

        public static int COUIOverlay_Theme_Blue_First_Patch_R = 0x7f1301c2;

        public static int COUIOverlay_Theme_Blue_First_Repatch_O = 0x7f1301c3;

        public static int COUIOverlay_Theme_Blue_First_Repatch_R = 0x7f1301c4;

        public static int COUIOverlay_Theme_Blue_Fourth_Patch_O = 0x7f1301c6;

        public static int COUIOverlay_Theme_Blue_Fourth_Patch_R = 0x7f1301c7;

        public static int COUIOverlay_Theme_Blue_Fourth_Repatch_O = 0x7f1301c8;

        public static int COUIOverlay_Theme_Blue_Fourth_Repatch_R = 0x7f1301c9;

        public static int COUIOverlay_Theme_Blue_Second_Patch_O = 0x7f1301cb;

        public static int COUIOverlay_Theme_Blue_Second_Patch_R = 0x7f1301cc;

        public static int COUIOverlay_Theme_Blue_Second_Repatch_O = 0x7f1301cd;

        public static int COUIOverlay_Theme_Blue_Second_Repatch_R = 0x7f1301ce;

        public static int COUIOverlay_Theme_Blue_Third_Patch_O = 0x7f1301d0;

        public static int COUIOverlay_Theme_Blue_Third_Patch_R = 0x7f1301d1;

        public static int COUIOverlay_Theme_Blue_Third_Repatch_O = 0x7f1301d2;

        public static int COUIOverlay_Theme_Blue_Third_Repatch_R = 0x7f1301d3;

        /**
         * Green starts at 0x7f1301d8, leaving 0x1d4 to 0x1d7 unused after Blue Third. Its four
         * ordinal groups again take four IDs each, with one gap between them, ending at 0x1ea.
         */
        public static int COUIOverlay_Theme_Green_First_Patch_O = 0x7f1301d8;

        public static int COUIOverlay_Theme_Green_First_Patch_R = 0x7f1301d9;

        public static int COUIOverlay_Theme_Green_First_Repatch_O = 0x7f1301da;

        public static int COUIOverlay_Theme_Green_First_Repatch_R = 0x7f1301db;

        public static int COUIOverlay_Theme_Green_Fourth_Patch_O = 0x7f1301dd;

        public static int COUIOverlay_Theme_Green_Fourth_Patch_R = 0x7f1301de;

        public static int COUIOverlay_Theme_Green_Fourth_Repatch_O = 0x7f1301df;

        public static int COUIOverlay_Theme_Green_Fourth_Repatch_R = 0x7f1301e0;

        public static int COUIOverlay_Theme_Green_Second_Patch_O = 0x7f1301e2;

        public static int COUIOverlay_Theme_Green_Second_Patch_R = 0x7f1301e3;

        public static int COUIOverlay_Theme_Green_Second_Repatch_O = 0x7f1301e4;

        public static int COUIOverlay_Theme_Green_Second_Repatch_R = 0x7f1301e5;

        public static int COUIOverlay_Theme_Green_Third_Patch_O = 0x7f1301e7;

        public static int COUIOverlay_Theme_Green_Third_Patch_R = 0x7f1301e8;

        public static int COUIOverlay_Theme_Green_Third_Repatch_O = 0x7f1301e9;

        public static int COUIOverlay_Theme_Green_Third_Repatch_R = 0x7f1301ea;

        /**
         * Orange begins at 0x7f1301ee after three unused values. Its Third group crosses 0x1ff to
         * 0x200, so Orange_Third_Repatch_R is 0x7f130200.
         */
        public static int COUIOverlay_Theme_Orange_First_Patch_O = 0x7f1301ee;

        public static int COUIOverlay_Theme_Orange_First_Patch_R = 0x7f1301ef;

        public static int COUIOverlay_Theme_Orange_First_Repatch_O = 0x7f1301f0;

        public static int COUIOverlay_Theme_Orange_First_Repatch_R = 0x7f1301f1;

        public static int COUIOverlay_Theme_Orange_Fourth_Patch_O = 0x7f1301f3;

        public static int COUIOverlay_Theme_Orange_Fourth_Patch_R = 0x7f1301f4;

        public static int COUIOverlay_Theme_Orange_Fourth_Repatch_O = 0x7f1301f5;

        public static int COUIOverlay_Theme_Orange_Fourth_Repatch_R = 0x7f1301f6;

        public static int COUIOverlay_Theme_Orange_Second_Patch_O = 0x7f1301f8;

        public static int COUIOverlay_Theme_Orange_Second_Patch_R = 0x7f1301f9;

        public static int COUIOverlay_Theme_Orange_Second_Repatch_O = 0x7f1301fa;

        public static int COUIOverlay_Theme_Orange_Second_Repatch_R = 0x7f1301fb;

        public static int COUIOverlay_Theme_Orange_Third_Patch_O = 0x7f1301fd;

        public static int COUIOverlay_Theme_Orange_Third_Patch_R = 0x7f1301fe;

        public static int COUIOverlay_Theme_Orange_Third_Repatch_O = 0x7f1301ff;

        public static int COUIOverlay_Theme_Orange_Third_Repatch_R = 0x7f130200;

        /**
         * Red groups run from 0x204 to 0x216. Within each group Patch precedes Repatch and O
         * precedes R, so Red Fourth gives Patch_O 0x209, Patch_R 0x20a, Repatch_O 0x20b and
         * Repatch_R 0x20c.
         */
        public static int COUIOverlay_Theme_Red_First_Patch_O = 0x7f130204;

        public static int COUIOverlay_Theme_Red_First_Patch_R = 0x7f130205;

        public static int COUIOverlay_Theme_Red_First_Repatch_O = 0x7f130206;

        public static int COUIOverlay_Theme_Red_First_Repatch_R = 0x7f130207;

        public static int COUIOverlay_Theme_Red_Fourth_Patch_O = 0x7f130209;

        public static int COUIOverlay_Theme_Red_Fourth_Patch_R = 0x7f13020a;

        public static int COUIOverlay_Theme_Red_Fourth_Repatch_O = 0x7f13020b;

        public static int COUIOverlay_Theme_Red_Fourth_Repatch_R = 0x7f13020c;

        public static int COUIOverlay_Theme_Red_Second_Patch_O = 0x7f13020e;

        public static int COUIOverlay_Theme_Red_Second_Patch_R = 0x7f13020f;

        public static int COUIOverlay_Theme_Red_Second_Repatch_O = 0x7f130210;

        public static int COUIOverlay_Theme_Red_Second_Repatch_R = 0x7f130211;

        public static int COUIOverlay_Theme_Red_Third_Patch_O = 0x7f130213;

        public static int COUIOverlay_Theme_Red_Third_Patch_R = 0x7f130214;

        public static int COUIOverlay_Theme_Red_Third_Repatch_O = 0x7f130215;

        public static int COUIOverlay_Theme_Red_Third_Repatch_R = 0x7f130216;

        /**
         * Single styles carry only P endings, two per ordinal, in the word order Eighth, Eleventh,
         * Fifth, First and onward. Eleventh's 0x21a directly follows Eighth's 0x219, while most
         * later pairs are separated by one unused value, such as 0x21c before Fifth.
         */
        public static int COUIOverlay_Theme_Single_Eighth_Patch_P = 0x7f130218;

        public static int COUIOverlay_Theme_Single_Eighth_Repatch_P = 0x7f130219;

        public static int COUIOverlay_Theme_Single_Eleventh_Patch_P = 0x7f13021a;

        public static int COUIOverlay_Theme_Single_Eleventh_Repatch_P = 0x7f13021b;

        public static int COUIOverlay_Theme_Single_Fifth_Patch_P = 0x7f13021d;

        public static int COUIOverlay_Theme_Single_Fifth_Repatch_P = 0x7f13021e;

        public static int COUIOverlay_Theme_Single_First_Patch_P = 0x7f130220;

        public static int COUIOverlay_Theme_Single_First_Repatch_P = 0x7f130221;

        public static int COUIOverlay_Theme_Single_Fourth_Patch_P = 0x7f130223;

        public static int COUIOverlay_Theme_Single_Fourth_Repatch_P = 0x7f130224;

        public static int COUIOverlay_Theme_Single_Ninth_Patch_P = 0x7f130226;

        public static int COUIOverlay_Theme_Single_Ninth_Repatch_P = 0x7f130227;

        public static int COUIOverlay_Theme_Single_Second_Patch_P = 0x7f130229;

        public static int COUIOverlay_Theme_Single_Second_Repatch_P = 0x7f13022a;

        public static int COUIOverlay_Theme_Single_Seventh_Patch_P = 0x7f13022c;

        public static int COUIOverlay_Theme_Single_Seventh_Repatch_P = 0x7f13022d;

        public static int COUIOverlay_Theme_Single_Sixth_Patch_P = 0x7f13022f;

        public static int COUIOverlay_Theme_Single_Sixth_Repatch_P = 0x7f130230;

        public static int COUIOverlay_Theme_Single_Tenth_Patch_P = 0x7f130232;

        public static int COUIOverlay_Theme_Single_Tenth_Repatch_P = 0x7f130233;

        public static int COUIOverlay_Theme_Single_Third_Patch_P = 0x7f130235;

        public static int COUIOverlay_Theme_Single_Third_Repatch_P = 0x7f130236;

        /**
         * Twelfth has only Repatch_P, at 0x7f130237, directly after Third's 0x236, and no Patch_P
         * style. This matches the Repatch-only Twelfth names in R$color.
         */
        public static int COUIOverlay_Theme_Single_Twelfth_Repatch_P = 0x7f130237;

        /**
         * SkyBlue groups run from 0x23b to 0x24d and sort after Single. The three values 0x238 to
         * 0x23a go unused after Twelfth.
         */
        public static int COUIOverlay_Theme_SkyBlue_First_Patch_O = 0x7f13023b;

        public static int COUIOverlay_Theme_SkyBlue_First_Patch_R = 0x7f13023c;

        public static int COUIOverlay_Theme_SkyBlue_First_Repatch_O = 0x7f13023d;

        public static int COUIOverlay_Theme_SkyBlue_First_Repatch_R = 0x7f13023e;

        public static int COUIOverlay_Theme_SkyBlue_Fourth_Patch_O = 0x7f130240;

        public static int COUIOverlay_Theme_SkyBlue_Fourth_Patch_R = 0x7f130241;

        public static int COUIOverlay_Theme_SkyBlue_Fourth_Repatch_O = 0x7f130242;

        public static int COUIOverlay_Theme_SkyBlue_Fourth_Repatch_R = 0x7f130243;

        public static int COUIOverlay_Theme_SkyBlue_Second_Patch_O = 0x7f130245;

        public static int COUIOverlay_Theme_SkyBlue_Second_Patch_R = 0x7f130246;

        public static int COUIOverlay_Theme_SkyBlue_Second_Repatch_O = 0x7f130247;

        public static int COUIOverlay_Theme_SkyBlue_Second_Repatch_R = 0x7f130248;

        public static int COUIOverlay_Theme_SkyBlue_Third_Patch_O = 0x7f13024a;

        public static int COUIOverlay_Theme_SkyBlue_Third_Patch_R = 0x7f13024b;

        public static int COUIOverlay_Theme_SkyBlue_Third_Repatch_O = 0x7f13024c;

        public static int COUIOverlay_Theme_SkyBlue_Third_Repatch_R = 0x7f13024d;

        /**
         * Yellow groups run from 0x251 to 0x263 and close the class. Yellow_Third_Repatch_R, at
         * 0x7f130263, is the highest style ID here.
         */
        public static int COUIOverlay_Theme_Yellow_First_Patch_O = 0x7f130251;

        public static int COUIOverlay_Theme_Yellow_First_Patch_R = 0x7f130252;

        public static int COUIOverlay_Theme_Yellow_First_Repatch_O = 0x7f130253;

        public static int COUIOverlay_Theme_Yellow_First_Repatch_R = 0x7f130254;

        public static int COUIOverlay_Theme_Yellow_Fourth_Patch_O = 0x7f130256;

        public static int COUIOverlay_Theme_Yellow_Fourth_Patch_R = 0x7f130257;

        public static int COUIOverlay_Theme_Yellow_Fourth_Repatch_O = 0x7f130258;

        public static int COUIOverlay_Theme_Yellow_Fourth_Repatch_R = 0x7f130259;

        public static int COUIOverlay_Theme_Yellow_Second_Patch_O = 0x7f13025b;

        public static int COUIOverlay_Theme_Yellow_Second_Patch_R = 0x7f13025c;

        public static int COUIOverlay_Theme_Yellow_Second_Repatch_O = 0x7f13025d;

        public static int COUIOverlay_Theme_Yellow_Second_Repatch_R = 0x7f13025e;

        public static int COUIOverlay_Theme_Yellow_Third_Patch_O = 0x7f130260;

        public static int COUIOverlay_Theme_Yellow_Third_Patch_R = 0x7f130261;

        public static int COUIOverlay_Theme_Yellow_Third_Repatch_O = 0x7f130262;

        public static int COUIOverlay_Theme_Yellow_Third_Repatch_R = 0x7f130263;

        /**
         * The private constructor keeps the class from being instantiated, so all access goes
         * through its static fields.
         */
        private R$style() {
        }
}
