/*
 * Maps color resource names to integer IDs in the 0x7f06 range. Most groups are a hue (Blue,
 * Green, Orange, Red, SkyBlue, Yellow) combined with an ordinal; the remaining groups form a
 * Single series. Each group is further split by state words such as BarDisabled, LightNormal,
 * LightPressed, Normal, Pressed and TextHighLight. IDs rise in the order the names sort
 * alphabetically, which is why First is followed by Fourth, Second and Third rather than by
 * numeric order. The values skip numbers between groups and inside them, so no ID can be derived
 * from a neighbour by adding an offset; each must be read by field name. The fields are non-final
 * statics, read at run time, so they are not compile-time constants.
 */
package com.garberex.appcompat;

public final class R$color {

        /**
         * Blue First block: 26 IDs from 0x7f0600f1 to 0x7f06010d. BarDisabled takes 0xf1 to 0xf4,
         * then 0xf5 is skipped before LightNormal starts at 0xf6. Later, 0x100 is skipped before
         * Normal at 0x101, and 0x109 is skipped before TextHighLight at 0x10a. LightNormal and
         * LightPressed each carry a fifth ReatchR entry beside PatchO, PatchR, RepatchO and
         * RepatchR, so they take five IDs instead of four.
         */
        public static int couiBlueFirstBarDisabledPatchO = 0x7f0600f1;

        public static int couiBlueFirstBarDisabledPatchR = 0x7f0600f2;

        public static int couiBlueFirstBarDisabledRepatchO = 0x7f0600f3;

        public static int couiBlueFirstBarDisabledRepatchR = 0x7f0600f4;

        public static int couiBlueFirstLightNormalPatchO = 0x7f0600f6;

        public static int couiBlueFirstLightNormalPatchR = 0x7f0600f7;

        public static int couiBlueFirstLightNormalReatchR = 0x7f0600f8;

        public static int couiBlueFirstLightNormalRepatchO = 0x7f0600f9;

        public static int couiBlueFirstLightNormalRepatchR = 0x7f0600fa;

        public static int couiBlueFirstLightPressedPatchO = 0x7f0600fb;

        public static int couiBlueFirstLightPressedPatchR = 0x7f0600fc;

        public static int couiBlueFirstLightPressedReatchR = 0x7f0600fd;

        public static int couiBlueFirstLightPressedRepatchO = 0x7f0600fe;

        public static int couiBlueFirstLightPressedRepatchR = 0x7f0600ff;

        public static int couiBlueFirstNormalPatchO = 0x7f060101;

        public static int couiBlueFirstNormalPatchR = 0x7f060102;

        public static int couiBlueFirstNormalRepatchO = 0x7f060103;

        public static int couiBlueFirstNormalRepatchR = 0x7f060104;

        public static int couiBlueFirstPressedPatchO = 0x7f060105;

        public static int couiBlueFirstPressedPatchR = 0x7f060106;

        public static int couiBlueFirstPressedRepatchO = 0x7f060107;

        public static int couiBlueFirstPressedRepatchR = 0x7f060108;

        public static int couiBlueFirstTextHighLightPatchO = 0x7f06010a;

        public static int couiBlueFirstTextHighLightPatchR = 0x7f06010b;

        public static int couiBlueFirstTextHighLightRepatchO = 0x7f06010c;

        public static int couiBlueFirstTextHighLightRepatchR = 0x7f06010d;

        /**
         * Blue Fourth block, 0x7f06010f to 0x7f06012e, again with 26 fields. Unlike the First
         * block, the gap after BarDisabled is four values wide: 0x112 is followed by 0x117, so
         * 0x113 to 0x116 belong to no field here. Single-value skips sit at 0x121 and 0x12a, ahead
         * of Normal and TextHighLight.
         */
        public static int couiBlueFourthBarDisabledPatchO = 0x7f06010f;

        public static int couiBlueFourthBarDisabledPatchR = 0x7f060110;

        public static int couiBlueFourthBarDisabledRepatchO = 0x7f060111;

        public static int couiBlueFourthBarDisabledRepatchR = 0x7f060112;

        public static int couiBlueFourthLightNormalPatchO = 0x7f060117;

        public static int couiBlueFourthLightNormalPatchR = 0x7f060118;

        public static int couiBlueFourthLightNormalReatchR = 0x7f060119;

        public static int couiBlueFourthLightNormalRepatchO = 0x7f06011a;

        public static int couiBlueFourthLightNormalRepatchR = 0x7f06011b;

        public static int couiBlueFourthLightPressedPatchO = 0x7f06011c;

        public static int couiBlueFourthLightPressedPatchR = 0x7f06011d;

        public static int couiBlueFourthLightPressedReatchR = 0x7f06011e;

        public static int couiBlueFourthLightPressedRepatchO = 0x7f06011f;

        public static int couiBlueFourthLightPressedRepatchR = 0x7f060120;

        public static int couiBlueFourthNormalPatchO = 0x7f060122;

        public static int couiBlueFourthNormalPatchR = 0x7f060123;

        public static int couiBlueFourthNormalRepatchO = 0x7f060124;

        public static int couiBlueFourthNormalRepatchR = 0x7f060125;

        public static int couiBlueFourthPressedPatchO = 0x7f060126;

        public static int couiBlueFourthPressedPatchR = 0x7f060127;

        public static int couiBlueFourthPressedRepatchO = 0x7f060128;

        public static int couiBlueFourthPressedRepatchR = 0x7f060129;

        public static int couiBlueFourthTextHighLightPatchO = 0x7f06012b;

        public static int couiBlueFourthTextHighLightPatchR = 0x7f06012c;

        public static int couiBlueFourthTextHighLightRepatchO = 0x7f06012d;

        public static int couiBlueFourthTextHighLightRepatchR = 0x7f06012e;

        /**
         * Blue Second block, 0x7f060130 to 0x7f06014f. It follows Blue Fourth because the ordinals
         * sort as words, and it repeats the Fourth layout: BarDisabled 0x130 to 0x133, LightNormal
         * from 0x138, LightPressed 0x13d to 0x141, Normal from 0x143, Pressed 0x147 to 0x14a, and
         * TextHighLight 0x14c to 0x14f. Subtracting two IDs therefore does not count the fields
         * between them: 0x14f minus 0x130 is 31, yet the block holds 26 fields.
         */
        public static int couiBlueSecondBarDisabledPatchO = 0x7f060130;

        public static int couiBlueSecondBarDisabledPatchR = 0x7f060131;

        public static int couiBlueSecondBarDisabledRepatchO = 0x7f060132;

        public static int couiBlueSecondBarDisabledRepatchR = 0x7f060133;

        public static int couiBlueSecondLightNormalPatchO = 0x7f060138;

        public static int couiBlueSecondLightNormalPatchR = 0x7f060139;

        public static int couiBlueSecondLightNormalReatchR = 0x7f06013a;

        public static int couiBlueSecondLightNormalRepatchO = 0x7f06013b;

        public static int couiBlueSecondLightNormalRepatchR = 0x7f06013c;

        public static int couiBlueSecondLightPressedPatchO = 0x7f06013d;

        public static int couiBlueSecondLightPressedPatchR = 0x7f06013e;

        public static int couiBlueSecondLightPressedReatchR = 0x7f06013f;

        public static int couiBlueSecondLightPressedRepatchO = 0x7f060140;

        public static int couiBlueSecondLightPressedRepatchR = 0x7f060141;

        public static int couiBlueSecondNormalPatchO = 0x7f060143;

        public static int couiBlueSecondNormalPatchR = 0x7f060144;

        public static int couiBlueSecondNormalRepatchO = 0x7f060145;

        public static int couiBlueSecondNormalRepatchR = 0x7f060146;

        public static int couiBlueSecondPressedPatchO = 0x7f060147;

        public static int couiBlueSecondPressedPatchR = 0x7f060148;

        public static int couiBlueSecondPressedRepatchO = 0x7f060149;

        public static int couiBlueSecondPressedRepatchR = 0x7f06014a;

        public static int couiBlueSecondTextHighLightPatchO = 0x7f06014c;

        public static int couiBlueSecondTextHighLightPatchR = 0x7f06014d;

        public static int couiBlueSecondTextHighLightRepatchO = 0x7f06014e;

        public static int couiBlueSecondTextHighLightRepatchR = 0x7f06014f;

        /**
         * Blue Third block, 0x7f060151 to 0x7f060170, the last of the Blue groups. It keeps the
         * Fourth and Second gap pattern: four values skipped after BarDisabled, and one each
         * before Normal and TextHighLight. After 0x170 the next ID in this class is Green's
         * 0x7f060198, so the 39 values in between carry no field here.
         */
        public static int couiBlueThirdBarDisabledPatchO = 0x7f060151;

        public static int couiBlueThirdBarDisabledPatchR = 0x7f060152;

        public static int couiBlueThirdBarDisabledRepatchO = 0x7f060153;

        public static int couiBlueThirdBarDisabledRepatchR = 0x7f060154;

        public static int couiBlueThirdLightNormalPatchO = 0x7f060159;

        public static int couiBlueThirdLightNormalPatchR = 0x7f06015a;

        public static int couiBlueThirdLightNormalReatchR = 0x7f06015b;

        public static int couiBlueThirdLightNormalRepatchO = 0x7f06015c;

        public static int couiBlueThirdLightNormalRepatchR = 0x7f06015d;

        public static int couiBlueThirdLightPressedPatchO = 0x7f06015e;

        public static int couiBlueThirdLightPressedPatchR = 0x7f06015f;

        public static int couiBlueThirdLightPressedReatchR = 0x7f060160;

        public static int couiBlueThirdLightPressedRepatchO = 0x7f060161;

        public static int couiBlueThirdLightPressedRepatchR = 0x7f060162;

        public static int couiBlueThirdNormalPatchO = 0x7f060164;

        public static int couiBlueThirdNormalPatchR = 0x7f060165;

        public static int couiBlueThirdNormalRepatchO = 0x7f060166;

        public static int couiBlueThirdNormalRepatchR = 0x7f060167;

        public static int couiBlueThirdPressedPatchO = 0x7f060168;

        public static int couiBlueThirdPressedPatchR = 0x7f060169;

        public static int couiBlueThirdPressedRepatchO = 0x7f06016a;

        public static int couiBlueThirdPressedRepatchR = 0x7f06016b;

        public static int couiBlueThirdTextHighLightPatchO = 0x7f06016d;

        public static int couiBlueThirdTextHighLightPatchR = 0x7f06016e;

        public static int couiBlueThirdTextHighLightRepatchO = 0x7f06016f;

        public static int couiBlueThirdTextHighLightRepatchR = 0x7f060170;

        /**
         * Green First block, 0x7f060198 to 0x7f0601b4, laid out like Blue First with only
         * one-value gaps: 0x19c before LightNormal, 0x1a7 before Normal and 0x1b0 before
         * TextHighLight. The same 26 name endings appear as in Blue, so the two hues correspond by
         * field name. They cannot correspond by a fixed offset, since Blue First starts at 0xf1
         * and Green First at 0x198.
         */
        public static int couiGreenFirstBarDisabledPatchO = 0x7f060198;

        public static int couiGreenFirstBarDisabledPatchR = 0x7f060199;

        public static int couiGreenFirstBarDisabledRepatchO = 0x7f06019a;

        public static int couiGreenFirstBarDisabledRepatchR = 0x7f06019b;

        public static int couiGreenFirstLightNormalPatchO = 0x7f06019d;

        public static int couiGreenFirstLightNormalPatchR = 0x7f06019e;

        public static int couiGreenFirstLightNormalReatchR = 0x7f06019f;

        public static int couiGreenFirstLightNormalRepatchO = 0x7f0601a0;

        public static int couiGreenFirstLightNormalRepatchR = 0x7f0601a1;

        public static int couiGreenFirstLightPressedPatchO = 0x7f0601a2;

        public static int couiGreenFirstLightPressedPatchR = 0x7f0601a3;

        public static int couiGreenFirstLightPressedReatchR = 0x7f0601a4;

        public static int couiGreenFirstLightPressedRepatchO = 0x7f0601a5;

        public static int couiGreenFirstLightPressedRepatchR = 0x7f0601a6;

        public static int couiGreenFirstNormalPatchO = 0x7f0601a8;

        public static int couiGreenFirstNormalPatchR = 0x7f0601a9;

        public static int couiGreenFirstNormalRepatchO = 0x7f0601aa;

        public static int couiGreenFirstNormalRepatchR = 0x7f0601ab;

        public static int couiGreenFirstPressedPatchO = 0x7f0601ac;

        public static int couiGreenFirstPressedPatchR = 0x7f0601ad;

        public static int couiGreenFirstPressedRepatchO = 0x7f0601ae;

        public static int couiGreenFirstPressedRepatchR = 0x7f0601af;

        public static int couiGreenFirstTextHighLightPatchO = 0x7f0601b1;

        public static int couiGreenFirstTextHighLightPatchR = 0x7f0601b2;

        public static int couiGreenFirstTextHighLightRepatchO = 0x7f0601b3;

        public static int couiGreenFirstTextHighLightRepatchR = 0x7f0601b4;

        /**
         * Green Fourth block, 0x7f0601b6 to 0x7f0601d5. The values 0x1ba to 0x1bd go unused after
         * BarDisabled, and there are single gaps at 0x1c8 and 0x1d1. The value 0x1b5, between this
         * block and Green First, is also skipped, so consecutive blocks do not abut.
         */
        public static int couiGreenFourthBarDisabledPatchO = 0x7f0601b6;

        public static int couiGreenFourthBarDisabledPatchR = 0x7f0601b7;

        public static int couiGreenFourthBarDisabledRepatchO = 0x7f0601b8;

        public static int couiGreenFourthBarDisabledRepatchR = 0x7f0601b9;

        public static int couiGreenFourthLightNormalPatchO = 0x7f0601be;

        public static int couiGreenFourthLightNormalPatchR = 0x7f0601bf;

        public static int couiGreenFourthLightNormalReatchR = 0x7f0601c0;

        public static int couiGreenFourthLightNormalRepatchO = 0x7f0601c1;

        public static int couiGreenFourthLightNormalRepatchR = 0x7f0601c2;

        public static int couiGreenFourthLightPressedPatchO = 0x7f0601c3;

        public static int couiGreenFourthLightPressedPatchR = 0x7f0601c4;

        public static int couiGreenFourthLightPressedReatchR = 0x7f0601c5;

        public static int couiGreenFourthLightPressedRepatchO = 0x7f0601c6;

        public static int couiGreenFourthLightPressedRepatchR = 0x7f0601c7;

        public static int couiGreenFourthNormalPatchO = 0x7f0601c9;

        public static int couiGreenFourthNormalPatchR = 0x7f0601ca;

        public static int couiGreenFourthNormalRepatchO = 0x7f0601cb;

        public static int couiGreenFourthNormalRepatchR = 0x7f0601cc;

        public static int couiGreenFourthPressedPatchO = 0x7f0601cd;

        public static int couiGreenFourthPressedPatchR = 0x7f0601ce;

        public static int couiGreenFourthPressedRepatchO = 0x7f0601cf;

        public static int couiGreenFourthPressedRepatchR = 0x7f0601d0;

        public static int couiGreenFourthTextHighLightPatchO = 0x7f0601d2;

        public static int couiGreenFourthTextHighLightPatchR = 0x7f0601d3;

        public static int couiGreenFourthTextHighLightRepatchO = 0x7f0601d4;

        public static int couiGreenFourthTextHighLightRepatchR = 0x7f0601d5;

        /**
         * Green Second block, 0x7f0601d7 to 0x7f0601f6. The LightNormal entries run PatchO,
         * PatchR, ReatchR, RepatchO, RepatchR and take 0x1df through 0x1e3 in that order, because
         * ReatchR sorts before RepatchO. Code should read the field rather than copy the number.
         */
        public static int couiGreenSecondBarDisabledPatchO = 0x7f0601d7;

        public static int couiGreenSecondBarDisabledPatchR = 0x7f0601d8;

        public static int couiGreenSecondBarDisabledRepatchO = 0x7f0601d9;

        public static int couiGreenSecondBarDisabledRepatchR = 0x7f0601da;

        public static int couiGreenSecondLightNormalPatchO = 0x7f0601df;

        public static int couiGreenSecondLightNormalPatchR = 0x7f0601e0;

        public static int couiGreenSecondLightNormalReatchR = 0x7f0601e1;

        public static int couiGreenSecondLightNormalRepatchO = 0x7f0601e2;

        public static int couiGreenSecondLightNormalRepatchR = 0x7f0601e3;

        public static int couiGreenSecondLightPressedPatchO = 0x7f0601e4;

        public static int couiGreenSecondLightPressedPatchR = 0x7f0601e5;

        public static int couiGreenSecondLightPressedReatchR = 0x7f0601e6;

        public static int couiGreenSecondLightPressedRepatchO = 0x7f0601e7;

        public static int couiGreenSecondLightPressedRepatchR = 0x7f0601e8;

        public static int couiGreenSecondNormalPatchO = 0x7f0601ea;

        public static int couiGreenSecondNormalPatchR = 0x7f0601eb;

        public static int couiGreenSecondNormalRepatchO = 0x7f0601ec;

        public static int couiGreenSecondNormalRepatchR = 0x7f0601ed;

        public static int couiGreenSecondPressedPatchO = 0x7f0601ee;

        public static int couiGreenSecondPressedPatchR = 0x7f0601ef;

        public static int couiGreenSecondPressedRepatchO = 0x7f0601f0;

        public static int couiGreenSecondPressedRepatchR = 0x7f0601f1;

        public static int couiGreenSecondTextHighLightPatchO = 0x7f0601f3;

        public static int couiGreenSecondTextHighLightPatchR = 0x7f0601f4;

        public static int couiGreenSecondTextHighLightRepatchO = 0x7f0601f5;

        public static int couiGreenSecondTextHighLightRepatchR = 0x7f0601f6;

        /**
         * Green Third block, 0x7f0601f8 to 0x7f060217. It crosses from 0x1ff to 0x200 inside the
         * gap after BarDisabled, so LightNormalPatchO is 0x7f060200. The next hue, Orange, begins
         * at 0x7f060232, leaving 0x218 to 0x231 without fields.
         */
        public static int couiGreenThirdBarDisabledPatchO = 0x7f0601f8;

        public static int couiGreenThirdBarDisabledPatchR = 0x7f0601f9;

        public static int couiGreenThirdBarDisabledRepatchO = 0x7f0601fa;

        public static int couiGreenThirdBarDisabledRepatchR = 0x7f0601fb;

        public static int couiGreenThirdLightNormalPatchO = 0x7f060200;

        public static int couiGreenThirdLightNormalPatchR = 0x7f060201;

        public static int couiGreenThirdLightNormalReatchR = 0x7f060202;

        public static int couiGreenThirdLightNormalRepatchO = 0x7f060203;

        public static int couiGreenThirdLightNormalRepatchR = 0x7f060204;

        public static int couiGreenThirdLightPressedPatchO = 0x7f060205;

        public static int couiGreenThirdLightPressedPatchR = 0x7f060206;

        public static int couiGreenThirdLightPressedReatchR = 0x7f060207;

        public static int couiGreenThirdLightPressedRepatchO = 0x7f060208;

        public static int couiGreenThirdLightPressedRepatchR = 0x7f060209;

        public static int couiGreenThirdNormalPatchO = 0x7f06020b;

        public static int couiGreenThirdNormalPatchR = 0x7f06020c;

        public static int couiGreenThirdNormalRepatchO = 0x7f06020d;

        public static int couiGreenThirdNormalRepatchR = 0x7f06020e;

        public static int couiGreenThirdPressedPatchO = 0x7f06020f;

        public static int couiGreenThirdPressedPatchR = 0x7f060210;

        public static int couiGreenThirdPressedRepatchO = 0x7f060211;

        public static int couiGreenThirdPressedRepatchR = 0x7f060212;

        public static int couiGreenThirdTextHighLightPatchO = 0x7f060214;

        public static int couiGreenThirdTextHighLightPatchR = 0x7f060215;

        public static int couiGreenThirdTextHighLightRepatchO = 0x7f060216;

        public static int couiGreenThirdTextHighLightRepatchR = 0x7f060217;

        /**
         * Orange First block, 0x7f060232 to 0x7f06024e: BarDisabled 0x232 to 0x235, LightNormal
         * 0x237 to 0x23b, LightPressed 0x23c to 0x240, Normal 0x242 to 0x245, Pressed 0x246 to
         * 0x249, and TextHighLight 0x24b to 0x24e. In every Blue, Green, Orange, Red, SkyBlue and
         * Yellow block, Pressed follows Normal with no gap, and LightPressed follows LightNormal
         * the same way.
         */
        public static int couiOrangeFirstBarDisabledPatchO = 0x7f060232;

        public static int couiOrangeFirstBarDisabledPatchR = 0x7f060233;

        public static int couiOrangeFirstBarDisabledRepatchO = 0x7f060234;

        public static int couiOrangeFirstBarDisabledRepatchR = 0x7f060235;

        public static int couiOrangeFirstLightNormalPatchO = 0x7f060237;

        public static int couiOrangeFirstLightNormalPatchR = 0x7f060238;

        public static int couiOrangeFirstLightNormalReatchR = 0x7f060239;

        public static int couiOrangeFirstLightNormalRepatchO = 0x7f06023a;

        public static int couiOrangeFirstLightNormalRepatchR = 0x7f06023b;

        public static int couiOrangeFirstLightPressedPatchO = 0x7f06023c;

        public static int couiOrangeFirstLightPressedPatchR = 0x7f06023d;

        public static int couiOrangeFirstLightPressedReatchR = 0x7f06023e;

        public static int couiOrangeFirstLightPressedRepatchO = 0x7f06023f;

        public static int couiOrangeFirstLightPressedRepatchR = 0x7f060240;

        public static int couiOrangeFirstNormalPatchO = 0x7f060242;

        public static int couiOrangeFirstNormalPatchR = 0x7f060243;

        public static int couiOrangeFirstNormalRepatchO = 0x7f060244;

        public static int couiOrangeFirstNormalRepatchR = 0x7f060245;

        public static int couiOrangeFirstPressedPatchO = 0x7f060246;

        public static int couiOrangeFirstPressedPatchR = 0x7f060247;

        public static int couiOrangeFirstPressedRepatchO = 0x7f060248;

        public static int couiOrangeFirstPressedRepatchR = 0x7f060249;

        public static int couiOrangeFirstTextHighLightPatchO = 0x7f06024b;

        public static int couiOrangeFirstTextHighLightPatchR = 0x7f06024c;

        public static int couiOrangeFirstTextHighLightRepatchO = 0x7f06024d;

        public static int couiOrangeFirstTextHighLightRepatchR = 0x7f06024e;

        /**
         * Orange Fourth block, 0x7f060250 to 0x7f06026f: 26 fields spread over 32 values. The four
         * unused values 0x254 to 0x257, plus 0x262 and 0x26b, make up the six that are missing.
         * The same 26 plus 6 split holds for each Fourth, Second and Third block of the six hues.
         * Each First block spans only 29 values, because its gap after BarDisabled is one value
         * wide.
         */
        public static int couiOrangeFourthBarDisabledPatchO = 0x7f060250;

        public static int couiOrangeFourthBarDisabledPatchR = 0x7f060251;

        public static int couiOrangeFourthBarDisabledRepatchO = 0x7f060252;

        public static int couiOrangeFourthBarDisabledRepatchR = 0x7f060253;

        public static int couiOrangeFourthLightNormalPatchO = 0x7f060258;

        public static int couiOrangeFourthLightNormalPatchR = 0x7f060259;

        public static int couiOrangeFourthLightNormalReatchR = 0x7f06025a;

        public static int couiOrangeFourthLightNormalRepatchO = 0x7f06025b;

        public static int couiOrangeFourthLightNormalRepatchR = 0x7f06025c;

        public static int couiOrangeFourthLightPressedPatchO = 0x7f06025d;

        public static int couiOrangeFourthLightPressedPatchR = 0x7f06025e;

        public static int couiOrangeFourthLightPressedReatchR = 0x7f06025f;

        public static int couiOrangeFourthLightPressedRepatchO = 0x7f060260;

        public static int couiOrangeFourthLightPressedRepatchR = 0x7f060261;

        public static int couiOrangeFourthNormalPatchO = 0x7f060263;

        public static int couiOrangeFourthNormalPatchR = 0x7f060264;

        public static int couiOrangeFourthNormalRepatchO = 0x7f060265;

        public static int couiOrangeFourthNormalRepatchR = 0x7f060266;

        public static int couiOrangeFourthPressedPatchO = 0x7f060267;

        public static int couiOrangeFourthPressedPatchR = 0x7f060268;

        public static int couiOrangeFourthPressedRepatchO = 0x7f060269;

        public static int couiOrangeFourthPressedRepatchR = 0x7f06026a;

        public static int couiOrangeFourthTextHighLightPatchO = 0x7f06026c;

        public static int couiOrangeFourthTextHighLightPatchR = 0x7f06026d;

        public static int couiOrangeFourthTextHighLightRepatchO = 0x7f06026e;

        public static int couiOrangeFourthTextHighLightRepatchR = 0x7f06026f;

        /**
         * Orange Second block, 0x7f060271 to 0x7f060290. Between Orange Fourth's last ID, 0x26f,
         * and this block's first, 0x270 is skipped. The same one-value separation sits between
         * every pair of consecutive ordinal blocks within each of the six hues.
         */
        public static int couiOrangeSecondBarDisabledPatchO = 0x7f060271;

        public static int couiOrangeSecondBarDisabledPatchR = 0x7f060272;

        public static int couiOrangeSecondBarDisabledRepatchO = 0x7f060273;

        public static int couiOrangeSecondBarDisabledRepatchR = 0x7f060274;

        public static int couiOrangeSecondLightNormalPatchO = 0x7f060279;

        public static int couiOrangeSecondLightNormalPatchR = 0x7f06027a;

        public static int couiOrangeSecondLightNormalReatchR = 0x7f06027b;

        public static int couiOrangeSecondLightNormalRepatchO = 0x7f06027c;

        public static int couiOrangeSecondLightNormalRepatchR = 0x7f06027d;

        public static int couiOrangeSecondLightPressedPatchO = 0x7f06027e;

        public static int couiOrangeSecondLightPressedPatchR = 0x7f06027f;

        public static int couiOrangeSecondLightPressedReatchR = 0x7f060280;

        public static int couiOrangeSecondLightPressedRepatchO = 0x7f060281;

        public static int couiOrangeSecondLightPressedRepatchR = 0x7f060282;

        public static int couiOrangeSecondNormalPatchO = 0x7f060284;

        public static int couiOrangeSecondNormalPatchR = 0x7f060285;

        public static int couiOrangeSecondNormalRepatchO = 0x7f060286;

        public static int couiOrangeSecondNormalRepatchR = 0x7f060287;

        public static int couiOrangeSecondPressedPatchO = 0x7f060288;

        public static int couiOrangeSecondPressedPatchR = 0x7f060289;

        public static int couiOrangeSecondPressedRepatchO = 0x7f06028a;

        public static int couiOrangeSecondPressedRepatchR = 0x7f06028b;

        public static int couiOrangeSecondTextHighLightPatchO = 0x7f06028d;

        public static int couiOrangeSecondTextHighLightPatchR = 0x7f06028e;

        public static int couiOrangeSecondTextHighLightRepatchO = 0x7f06028f;

        public static int couiOrangeSecondTextHighLightRepatchR = 0x7f060290;

        /**
         * Orange Third block, 0x7f060292 to 0x7f0602b1, with 0x296 to 0x299, 0x2a4 and 0x2ad
         * unused inside it. Red starts at 0x7f0602ca, so 0x2b2 to 0x2c9, 24 values, carry no field
         * between the two hues.
         */
        public static int couiOrangeThirdBarDisabledPatchO = 0x7f060292;

        public static int couiOrangeThirdBarDisabledPatchR = 0x7f060293;

        public static int couiOrangeThirdBarDisabledRepatchO = 0x7f060294;

        public static int couiOrangeThirdBarDisabledRepatchR = 0x7f060295;

        public static int couiOrangeThirdLightNormalPatchO = 0x7f06029a;

        public static int couiOrangeThirdLightNormalPatchR = 0x7f06029b;

        public static int couiOrangeThirdLightNormalReatchR = 0x7f06029c;

        public static int couiOrangeThirdLightNormalRepatchO = 0x7f06029d;

        public static int couiOrangeThirdLightNormalRepatchR = 0x7f06029e;

        public static int couiOrangeThirdLightPressedPatchO = 0x7f06029f;

        public static int couiOrangeThirdLightPressedPatchR = 0x7f0602a0;

        public static int couiOrangeThirdLightPressedReatchR = 0x7f0602a1;

        public static int couiOrangeThirdLightPressedRepatchO = 0x7f0602a2;

        public static int couiOrangeThirdLightPressedRepatchR = 0x7f0602a3;

        public static int couiOrangeThirdNormalPatchO = 0x7f0602a5;

        public static int couiOrangeThirdNormalPatchR = 0x7f0602a6;

        public static int couiOrangeThirdNormalRepatchO = 0x7f0602a7;

        public static int couiOrangeThirdNormalRepatchR = 0x7f0602a8;

        public static int couiOrangeThirdPressedPatchO = 0x7f0602a9;

        public static int couiOrangeThirdPressedPatchR = 0x7f0602aa;

        public static int couiOrangeThirdPressedRepatchO = 0x7f0602ab;

        public static int couiOrangeThirdPressedRepatchR = 0x7f0602ac;

        public static int couiOrangeThirdTextHighLightPatchO = 0x7f0602ae;

        public static int couiOrangeThirdTextHighLightPatchR = 0x7f0602af;

        public static int couiOrangeThirdTextHighLightRepatchO = 0x7f0602b0;

        public static int couiOrangeThirdTextHighLightRepatchR = 0x7f0602b1;

        /**
         * Red First block, 0x7f0602ca to 0x7f0602e6. BarDisabled holds PatchO, PatchR, RepatchO
         * and RepatchR at 0x2ca to 0x2cd. In the hue blocks, the ReatchR ending exists only under
         * LightNormal and LightPressed, so a reference to a ReatchR field for BarDisabled, Normal,
         * Pressed or TextHighLight will not compile.
         */
        public static int couiRedFirstBarDisabledPatchO = 0x7f0602ca;

        public static int couiRedFirstBarDisabledPatchR = 0x7f0602cb;

        public static int couiRedFirstBarDisabledRepatchO = 0x7f0602cc;

        public static int couiRedFirstBarDisabledRepatchR = 0x7f0602cd;

        public static int couiRedFirstLightNormalPatchO = 0x7f0602cf;

        public static int couiRedFirstLightNormalPatchR = 0x7f0602d0;

        public static int couiRedFirstLightNormalReatchR = 0x7f0602d1;

        public static int couiRedFirstLightNormalRepatchO = 0x7f0602d2;

        public static int couiRedFirstLightNormalRepatchR = 0x7f0602d3;

        public static int couiRedFirstLightPressedPatchO = 0x7f0602d4;

        public static int couiRedFirstLightPressedPatchR = 0x7f0602d5;

        public static int couiRedFirstLightPressedReatchR = 0x7f0602d6;

        public static int couiRedFirstLightPressedRepatchO = 0x7f0602d7;

        public static int couiRedFirstLightPressedRepatchR = 0x7f0602d8;

        public static int couiRedFirstNormalPatchO = 0x7f0602da;

        public static int couiRedFirstNormalPatchR = 0x7f0602db;

        public static int couiRedFirstNormalRepatchO = 0x7f0602dc;

        public static int couiRedFirstNormalRepatchR = 0x7f0602dd;

        public static int couiRedFirstPressedPatchO = 0x7f0602de;

        public static int couiRedFirstPressedPatchR = 0x7f0602df;

        public static int couiRedFirstPressedRepatchO = 0x7f0602e0;

        public static int couiRedFirstPressedRepatchR = 0x7f0602e1;

        public static int couiRedFirstTextHighLightPatchO = 0x7f0602e3;

        public static int couiRedFirstTextHighLightPatchR = 0x7f0602e4;

        public static int couiRedFirstTextHighLightRepatchO = 0x7f0602e5;

        public static int couiRedFirstTextHighLightRepatchR = 0x7f0602e6;

        /**
         * Red Fourth block, 0x7f0602e8 to 0x7f060307, with 0x2ec to 0x2ef, 0x2fa and 0x303 unused.
         * Each ordinal block of the six hues has exactly 26 fields: four each for BarDisabled,
         * Normal, Pressed and TextHighLight, and five each for LightNormal and LightPressed, so
         * 4×4 + 2×5 = 26.
         */
        public static int couiRedFourthBarDisabledPatchO = 0x7f0602e8;

        public static int couiRedFourthBarDisabledPatchR = 0x7f0602e9;

        public static int couiRedFourthBarDisabledRepatchO = 0x7f0602ea;

        public static int couiRedFourthBarDisabledRepatchR = 0x7f0602eb;

        public static int couiRedFourthLightNormalPatchO = 0x7f0602f0;

        public static int couiRedFourthLightNormalPatchR = 0x7f0602f1;

        public static int couiRedFourthLightNormalReatchR = 0x7f0602f2;

        public static int couiRedFourthLightNormalRepatchO = 0x7f0602f3;

        public static int couiRedFourthLightNormalRepatchR = 0x7f0602f4;

        public static int couiRedFourthLightPressedPatchO = 0x7f0602f5;

        public static int couiRedFourthLightPressedPatchR = 0x7f0602f6;

        public static int couiRedFourthLightPressedReatchR = 0x7f0602f7;

        public static int couiRedFourthLightPressedRepatchO = 0x7f0602f8;

        public static int couiRedFourthLightPressedRepatchR = 0x7f0602f9;

        public static int couiRedFourthNormalPatchO = 0x7f0602fb;

        public static int couiRedFourthNormalPatchR = 0x7f0602fc;

        public static int couiRedFourthNormalRepatchO = 0x7f0602fd;

        public static int couiRedFourthNormalRepatchR = 0x7f0602fe;

        public static int couiRedFourthPressedPatchO = 0x7f0602ff;

        public static int couiRedFourthPressedPatchR = 0x7f060300;

        public static int couiRedFourthPressedRepatchO = 0x7f060301;

        public static int couiRedFourthPressedRepatchR = 0x7f060302;

        public static int couiRedFourthTextHighLightPatchO = 0x7f060304;

        public static int couiRedFourthTextHighLightPatchR = 0x7f060305;

        public static int couiRedFourthTextHighLightRepatchO = 0x7f060306;

        public static int couiRedFourthTextHighLightRepatchR = 0x7f060307;

        /**
         * Red Second block, 0x7f060309 to 0x7f060328. TextHighLight is the last state in every
         * block because its name sorts after Pressed. For Red Second it takes 0x325 to 0x328,
         * after the unused 0x324.
         */
        public static int couiRedSecondBarDisabledPatchO = 0x7f060309;

        public static int couiRedSecondBarDisabledPatchR = 0x7f06030a;

        public static int couiRedSecondBarDisabledRepatchO = 0x7f06030b;

        public static int couiRedSecondBarDisabledRepatchR = 0x7f06030c;

        public static int couiRedSecondLightNormalPatchO = 0x7f060311;

        public static int couiRedSecondLightNormalPatchR = 0x7f060312;

        public static int couiRedSecondLightNormalReatchR = 0x7f060313;

        public static int couiRedSecondLightNormalRepatchO = 0x7f060314;

        public static int couiRedSecondLightNormalRepatchR = 0x7f060315;

        public static int couiRedSecondLightPressedPatchO = 0x7f060316;

        public static int couiRedSecondLightPressedPatchR = 0x7f060317;

        public static int couiRedSecondLightPressedReatchR = 0x7f060318;

        public static int couiRedSecondLightPressedRepatchO = 0x7f060319;

        public static int couiRedSecondLightPressedRepatchR = 0x7f06031a;

        public static int couiRedSecondNormalPatchO = 0x7f06031c;

        public static int couiRedSecondNormalPatchR = 0x7f06031d;

        public static int couiRedSecondNormalRepatchO = 0x7f06031e;

        public static int couiRedSecondNormalRepatchR = 0x7f06031f;

        public static int couiRedSecondPressedPatchO = 0x7f060320;

        public static int couiRedSecondPressedPatchR = 0x7f060321;

        public static int couiRedSecondPressedRepatchO = 0x7f060322;

        public static int couiRedSecondPressedRepatchR = 0x7f060323;

        public static int couiRedSecondTextHighLightPatchO = 0x7f060325;

        public static int couiRedSecondTextHighLightPatchR = 0x7f060326;

        public static int couiRedSecondTextHighLightRepatchO = 0x7f060327;

        public static int couiRedSecondTextHighLightRepatchR = 0x7f060328;

        /**
         * Red Third block, 0x7f06032a to 0x7f060349. After 0x349 the class moves to the Single
         * series at 0x7f060354, which sorts between Red and SkyBlue; the ten values 0x34a to 0x353
         * have no field.
         */
        public static int couiRedThirdBarDisabledPatchO = 0x7f06032a;

        public static int couiRedThirdBarDisabledPatchR = 0x7f06032b;

        public static int couiRedThirdBarDisabledRepatchO = 0x7f06032c;

        public static int couiRedThirdBarDisabledRepatchR = 0x7f06032d;

        public static int couiRedThirdLightNormalPatchO = 0x7f060332;

        public static int couiRedThirdLightNormalPatchR = 0x7f060333;

        public static int couiRedThirdLightNormalReatchR = 0x7f060334;

        public static int couiRedThirdLightNormalRepatchO = 0x7f060335;

        public static int couiRedThirdLightNormalRepatchR = 0x7f060336;

        public static int couiRedThirdLightPressedPatchO = 0x7f060337;

        public static int couiRedThirdLightPressedPatchR = 0x7f060338;

        public static int couiRedThirdLightPressedReatchR = 0x7f060339;

        public static int couiRedThirdLightPressedRepatchO = 0x7f06033a;

        public static int couiRedThirdLightPressedRepatchR = 0x7f06033b;

        public static int couiRedThirdNormalPatchO = 0x7f06033d;

        public static int couiRedThirdNormalPatchR = 0x7f06033e;

        public static int couiRedThirdNormalRepatchO = 0x7f06033f;

        public static int couiRedThirdNormalRepatchR = 0x7f060340;

        public static int couiRedThirdPressedPatchO = 0x7f060341;

        public static int couiRedThirdPressedPatchR = 0x7f060342;

        public static int couiRedThirdPressedRepatchO = 0x7f060343;

        public static int couiRedThirdPressedRepatchR = 0x7f060344;

        public static int couiRedThirdTextHighLightPatchO = 0x7f060346;

        public static int couiRedThirdTextHighLightPatchR = 0x7f060347;

        public static int couiRedThirdTextHighLightRepatchO = 0x7f060348;

        public static int couiRedThirdTextHighLightRepatchR = 0x7f060349;

        /**
         * Single Eighth block, 0x7f060354 to 0x7f060368, with 15 fields. The Single series uses P
         * for most suffixes and has no R variants, and PatchO appears only under LightNormal and
         * LightPressed. An extra CompatTextHighLightRepatchP sits at 0x359, after the unused
         * values 0x356 to 0x358. It sorts after BarDisabled and before the Light entries, because
         * Compat falls alphabetically between them.
         */
        public static int couiSingleEighthBarDisabledPatchP = 0x7f060354;

        public static int couiSingleEighthBarDisabledRepatchP = 0x7f060355;

        public static int couiSingleEighthCompatTextHighLightRepatchP = 0x7f060359;

        public static int couiSingleEighthLightNormalPatchO = 0x7f06035b;

        public static int couiSingleEighthLightNormalPatchP = 0x7f06035c;

        public static int couiSingleEighthLightNormalRepatchP = 0x7f06035d;

        public static int couiSingleEighthLightPressedPatchO = 0x7f06035e;

        public static int couiSingleEighthLightPressedPatchP = 0x7f06035f;

        public static int couiSingleEighthLightPressedRepatchP = 0x7f060360;

        public static int couiSingleEighthNormalPatchP = 0x7f060362;

        public static int couiSingleEighthNormalRepatchP = 0x7f060363;

        public static int couiSingleEighthPressedPatchP = 0x7f060364;

        public static int couiSingleEighthPressedRepatchP = 0x7f060365;

        public static int couiSingleEighthTextHighLightPatchP = 0x7f060367;

        public static int couiSingleEighthTextHighLightRepatchP = 0x7f060368;

        /**
         * Single Eleventh block, 0x7f060369 to 0x7f060375: 13 contiguous IDs with no gaps,
         * starting directly after Eighth's 0x368. It sorts right after Eighth alphabetically. It
         * has no PatchO entries, so 2 + 1 + 2 + 2 + 2 + 2 + 2 = 13 fields fill the 13 values
         * exactly.
         */
        public static int couiSingleEleventhBarDisabledPatchP = 0x7f060369;

        public static int couiSingleEleventhBarDisabledRepatchP = 0x7f06036a;

        public static int couiSingleEleventhCompatTextHighLightRepatchP = 0x7f06036b;

        public static int couiSingleEleventhLightNormalPatchP = 0x7f06036c;

        public static int couiSingleEleventhLightNormalRepatchP = 0x7f06036d;

        public static int couiSingleEleventhLightPressedPatchP = 0x7f06036e;

        public static int couiSingleEleventhLightPressedRepatchP = 0x7f06036f;

        public static int couiSingleEleventhNormalPatchP = 0x7f060370;

        public static int couiSingleEleventhNormalRepatchP = 0x7f060371;

        public static int couiSingleEleventhPressedPatchP = 0x7f060372;

        public static int couiSingleEleventhPressedRepatchP = 0x7f060373;

        public static int couiSingleEleventhTextHighLightPatchP = 0x7f060374;

        public static int couiSingleEleventhTextHighLightRepatchP = 0x7f060375;

        /**
         * Single Fifth block, 0x7f060377 to 0x7f06038b: 15 fields over 21 values. The unused
         * values are 0x379 to 0x37b before the Compat entry, 0x37d before LightNormalPatchO, 0x384
         * before Normal, and 0x389 before TextHighLight. Eighth shows the same 21-value span with
         * six unused values.
         */
        public static int couiSingleFifthBarDisabledPatchP = 0x7f060377;

        public static int couiSingleFifthBarDisabledRepatchP = 0x7f060378;

        public static int couiSingleFifthCompatTextHighLightRepatchP = 0x7f06037c;

        public static int couiSingleFifthLightNormalPatchO = 0x7f06037e;

        public static int couiSingleFifthLightNormalPatchP = 0x7f06037f;

        public static int couiSingleFifthLightNormalRepatchP = 0x7f060380;

        public static int couiSingleFifthLightPressedPatchO = 0x7f060381;

        public static int couiSingleFifthLightPressedPatchP = 0x7f060382;

        public static int couiSingleFifthLightPressedRepatchP = 0x7f060383;

        public static int couiSingleFifthNormalPatchP = 0x7f060385;

        public static int couiSingleFifthNormalRepatchP = 0x7f060386;

        public static int couiSingleFifthPressedPatchP = 0x7f060387;

        public static int couiSingleFifthPressedRepatchP = 0x7f060388;

        public static int couiSingleFifthTextHighLightPatchP = 0x7f06038a;

        public static int couiSingleFifthTextHighLightRepatchP = 0x7f06038b;

        /**
         * Single First block, 0x7f06038d to 0x7f0603a1, with the same 21-value span as Fifth. Its
         * last field is named couiSingleFirstTextHighLightRepatchPRepatchP, while the other Single
         * blocks end in TextHighLightRepatchP. References and any name-built lookups must use that
         * exact name.
         */
        public static int couiSingleFirstBarDisabledPatchP = 0x7f06038d;

        public static int couiSingleFirstBarDisabledRepatchP = 0x7f06038e;

        public static int couiSingleFirstCompatTextHighLightRepatchP = 0x7f060392;

        public static int couiSingleFirstLightNormalPatchO = 0x7f060394;

        public static int couiSingleFirstLightNormalPatchP = 0x7f060395;

        public static int couiSingleFirstLightNormalRepatchP = 0x7f060396;

        public static int couiSingleFirstLightPressedPatchO = 0x7f060397;

        public static int couiSingleFirstLightPressedPatchP = 0x7f060398;

        public static int couiSingleFirstLightPressedRepatchP = 0x7f060399;

        public static int couiSingleFirstNormalPatchP = 0x7f06039b;

        public static int couiSingleFirstNormalRepatchP = 0x7f06039c;

        public static int couiSingleFirstPressedPatchP = 0x7f06039d;

        public static int couiSingleFirstPressedRepatchP = 0x7f06039e;

        public static int couiSingleFirstTextHighLightPatchP = 0x7f0603a0;

        public static int couiSingleFirstTextHighLightRepatchPRepatchP = 0x7f0603a1;

        /**
         * Single Fourth block, 0x7f0603a3 to 0x7f0603b7. Between Single First's 0x3a1 and this
         * block, 0x3a2 is skipped. The same single-value separation appears before Fifth at 0x376
         * and before First at 0x38c.
         */
        public static int couiSingleFourthBarDisabledPatchP = 0x7f0603a3;

        public static int couiSingleFourthBarDisabledRepatchP = 0x7f0603a4;

        public static int couiSingleFourthCompatTextHighLightRepatchP = 0x7f0603a8;

        public static int couiSingleFourthLightNormalPatchO = 0x7f0603aa;

        public static int couiSingleFourthLightNormalPatchP = 0x7f0603ab;

        public static int couiSingleFourthLightNormalRepatchP = 0x7f0603ac;

        public static int couiSingleFourthLightPressedPatchO = 0x7f0603ad;

        public static int couiSingleFourthLightPressedPatchP = 0x7f0603ae;

        public static int couiSingleFourthLightPressedRepatchP = 0x7f0603af;

        public static int couiSingleFourthNormalPatchP = 0x7f0603b1;

        public static int couiSingleFourthNormalRepatchP = 0x7f0603b2;

        public static int couiSingleFourthPressedPatchP = 0x7f0603b3;

        public static int couiSingleFourthPressedRepatchP = 0x7f0603b4;

        public static int couiSingleFourthTextHighLightPatchP = 0x7f0603b6;

        public static int couiSingleFourthTextHighLightRepatchP = 0x7f0603b7;

        /**
         * Single Ninth block, 0x7f0603b9 to 0x7f0603cd. Ninth sorts after Fourth and before
         * Second, so the series is not in numeric order: the IDs for Second, from 0x3cf onward,
         * come after those of Ninth.
         */
        public static int couiSingleNinthBarDisabledPatchP = 0x7f0603b9;

        public static int couiSingleNinthBarDisabledRepatchP = 0x7f0603ba;

        public static int couiSingleNinthCompatTextHighLightRepatchP = 0x7f0603be;

        public static int couiSingleNinthLightNormalPatchO = 0x7f0603c0;

        public static int couiSingleNinthLightNormalPatchP = 0x7f0603c1;

        public static int couiSingleNinthLightNormalRepatchP = 0x7f0603c2;

        public static int couiSingleNinthLightPressedPatchO = 0x7f0603c3;

        public static int couiSingleNinthLightPressedPatchP = 0x7f0603c4;

        public static int couiSingleNinthLightPressedRepatchP = 0x7f0603c5;

        public static int couiSingleNinthNormalPatchP = 0x7f0603c7;

        public static int couiSingleNinthNormalRepatchP = 0x7f0603c8;

        public static int couiSingleNinthPressedPatchP = 0x7f0603c9;

        public static int couiSingleNinthPressedRepatchP = 0x7f0603ca;

        public static int couiSingleNinthTextHighLightPatchP = 0x7f0603cc;

        public static int couiSingleNinthTextHighLightRepatchP = 0x7f0603cd;

        /**
         * Single Second block, 0x7f0603cf to 0x7f0603e3, with 15 fields. Its BarDisabledPatchP and
         * BarDisabledRepatchP are 0x3cf and 0x3d0, and CompatTextHighLightRepatchP jumps to 0x3d4.
         * Every 15-field Single block shows this same three-value gap at this spot.
         */
        public static int couiSingleSecondBarDisabledPatchP = 0x7f0603cf;

        public static int couiSingleSecondBarDisabledRepatchP = 0x7f0603d0;

        public static int couiSingleSecondCompatTextHighLightRepatchP = 0x7f0603d4;

        public static int couiSingleSecondLightNormalPatchO = 0x7f0603d6;

        public static int couiSingleSecondLightNormalPatchP = 0x7f0603d7;

        public static int couiSingleSecondLightNormalRepatchP = 0x7f0603d8;

        public static int couiSingleSecondLightPressedPatchO = 0x7f0603d9;

        public static int couiSingleSecondLightPressedPatchP = 0x7f0603da;

        public static int couiSingleSecondLightPressedRepatchP = 0x7f0603db;

        public static int couiSingleSecondNormalPatchP = 0x7f0603dd;

        public static int couiSingleSecondNormalRepatchP = 0x7f0603de;

        public static int couiSingleSecondPressedPatchP = 0x7f0603df;

        public static int couiSingleSecondPressedRepatchP = 0x7f0603e0;

        public static int couiSingleSecondTextHighLightPatchP = 0x7f0603e2;

        public static int couiSingleSecondTextHighLightRepatchP = 0x7f0603e3;

        /**
         * Single Seventh block, 0x7f0603e5 to 0x7f0603f9. LightPressed holds PatchO at 0x3ef,
         * PatchP at 0x3f0 and RepatchP at 0x3f1. Because O sorts before P, the O entry comes first
         * within each state here.
         */
        public static int couiSingleSeventhBarDisabledPatchP = 0x7f0603e5;

        public static int couiSingleSeventhBarDisabledRepatchP = 0x7f0603e6;

        public static int couiSingleSeventhCompatTextHighLightRepatchP = 0x7f0603ea;

        public static int couiSingleSeventhLightNormalPatchO = 0x7f0603ec;

        public static int couiSingleSeventhLightNormalPatchP = 0x7f0603ed;

        public static int couiSingleSeventhLightNormalRepatchP = 0x7f0603ee;

        public static int couiSingleSeventhLightPressedPatchO = 0x7f0603ef;

        public static int couiSingleSeventhLightPressedPatchP = 0x7f0603f0;

        public static int couiSingleSeventhLightPressedRepatchP = 0x7f0603f1;

        public static int couiSingleSeventhNormalPatchP = 0x7f0603f3;

        public static int couiSingleSeventhNormalRepatchP = 0x7f0603f4;

        public static int couiSingleSeventhPressedPatchP = 0x7f0603f5;

        public static int couiSingleSeventhPressedRepatchP = 0x7f0603f6;

        public static int couiSingleSeventhTextHighLightPatchP = 0x7f0603f8;

        public static int couiSingleSeventhTextHighLightRepatchP = 0x7f0603f9;

        /**
         * Single Sixth block, 0x7f0603fb to 0x7f06040f. Sixth follows Seventh because the names
         * compare as words, so 0x3fb comes after Seventh's 0x3f9, with 0x3fa skipped.
         */
        public static int couiSingleSixthBarDisabledPatchP = 0x7f0603fb;

        public static int couiSingleSixthBarDisabledRepatchP = 0x7f0603fc;

        public static int couiSingleSixthCompatTextHighLightRepatchP = 0x7f060400;

        public static int couiSingleSixthLightNormalPatchO = 0x7f060402;

        public static int couiSingleSixthLightNormalPatchP = 0x7f060403;

        public static int couiSingleSixthLightNormalRepatchP = 0x7f060404;

        public static int couiSingleSixthLightPressedPatchO = 0x7f060405;

        public static int couiSingleSixthLightPressedPatchP = 0x7f060406;

        public static int couiSingleSixthLightPressedRepatchP = 0x7f060407;

        public static int couiSingleSixthNormalPatchP = 0x7f060409;

        public static int couiSingleSixthNormalRepatchP = 0x7f06040a;

        public static int couiSingleSixthPressedPatchP = 0x7f06040b;

        public static int couiSingleSixthPressedRepatchP = 0x7f06040c;

        public static int couiSingleSixthTextHighLightPatchP = 0x7f06040e;

        public static int couiSingleSixthTextHighLightRepatchP = 0x7f06040f;

        /**
         * Single Tenth block, 0x7f060411 to 0x7f060425. Normal is at 0x41f and 0x420, Pressed at
         * 0x421 and 0x422, and TextHighLight at 0x424 and 0x425, after the unused 0x423.
         */
        public static int couiSingleTenthBarDisabledPatchP = 0x7f060411;

        public static int couiSingleTenthBarDisabledRepatchP = 0x7f060412;

        public static int couiSingleTenthCompatTextHighLightRepatchP = 0x7f060416;

        public static int couiSingleTenthLightNormalPatchO = 0x7f060418;

        public static int couiSingleTenthLightNormalPatchP = 0x7f060419;

        public static int couiSingleTenthLightNormalRepatchP = 0x7f06041a;

        public static int couiSingleTenthLightPressedPatchO = 0x7f06041b;

        public static int couiSingleTenthLightPressedPatchP = 0x7f06041c;

        public static int couiSingleTenthLightPressedRepatchP = 0x7f06041d;

        public static int couiSingleTenthNormalPatchP = 0x7f06041f;

        public static int couiSingleTenthNormalRepatchP = 0x7f060420;

        public static int couiSingleTenthPressedPatchP = 0x7f060421;

        public static int couiSingleTenthPressedRepatchP = 0x7f060422;

        public static int couiSingleTenthTextHighLightPatchP = 0x7f060424;

        public static int couiSingleTenthTextHighLightRepatchP = 0x7f060425;

        /**
         * Single Third block, 0x7f060427 to 0x7f06043b, the last 15-field Single group. Twelfth
         * starts at 0x43c with no unused value in between, as Eleventh does after Eighth. The two
         * blocks without PatchO entries follow their neighbours directly, while the other Single
         * blocks are separated by one unused value.
         */
        public static int couiSingleThirdBarDisabledPatchP = 0x7f060427;

        public static int couiSingleThirdBarDisabledRepatchP = 0x7f060428;

        public static int couiSingleThirdCompatTextHighLightRepatchP = 0x7f06042c;

        public static int couiSingleThirdLightNormalPatchO = 0x7f06042e;

        public static int couiSingleThirdLightNormalPatchP = 0x7f06042f;

        public static int couiSingleThirdLightNormalRepatchP = 0x7f060430;

        public static int couiSingleThirdLightPressedPatchO = 0x7f060431;

        public static int couiSingleThirdLightPressedPatchP = 0x7f060432;

        public static int couiSingleThirdLightPressedRepatchP = 0x7f060433;

        public static int couiSingleThirdNormalPatchP = 0x7f060435;

        public static int couiSingleThirdNormalRepatchP = 0x7f060436;

        public static int couiSingleThirdPressedPatchP = 0x7f060437;

        public static int couiSingleThirdPressedRepatchP = 0x7f060438;

        public static int couiSingleThirdTextHighLightPatchP = 0x7f06043a;

        public static int couiSingleThirdTextHighLightRepatchP = 0x7f06043b;

        /**
         * Single Twelfth block, 0x7f06043c to 0x7f060442: seven contiguous IDs. It has only
         * RepatchP entries, one for each state from BarDisabled to TextHighLight, and no PatchP or
         * PatchO. A Twelfth PatchP color therefore has no field to name.
         */
        public static int couiSingleTwelfthBarDisabledRepatchP = 0x7f06043c;

        public static int couiSingleTwelfthCompatTextHighLightRepatchP = 0x7f06043d;

        public static int couiSingleTwelfthLightNormalRepatchP = 0x7f06043e;

        public static int couiSingleTwelfthLightPressedRepatchP = 0x7f06043f;

        public static int couiSingleTwelfthNormalRepatchP = 0x7f060440;

        public static int couiSingleTwelfthPressedRepatchP = 0x7f060441;

        public static int couiSingleTwelfthTextHighLightRepatchP = 0x7f060442;

        /**
         * SkyBlue First block, 0x7f060450 to 0x7f06046c. SkyBlue sorts after Single because Si
         * comes before Sk. After Twelfth's 0x442, the thirteen values 0x443 to 0x44f go unused
         * before this block.
         */
        public static int couiSkyBlueFirstBarDisabledPatchO = 0x7f060450;

        public static int couiSkyBlueFirstBarDisabledPatchR = 0x7f060451;

        public static int couiSkyBlueFirstBarDisabledRepatchO = 0x7f060452;

        public static int couiSkyBlueFirstBarDisabledRepatchR = 0x7f060453;

        public static int couiSkyBlueFirstLightNormalPatchO = 0x7f060455;

        public static int couiSkyBlueFirstLightNormalPatchR = 0x7f060456;

        public static int couiSkyBlueFirstLightNormalReatchR = 0x7f060457;

        public static int couiSkyBlueFirstLightNormalRepatchO = 0x7f060458;

        public static int couiSkyBlueFirstLightNormalRepatchR = 0x7f060459;

        public static int couiSkyBlueFirstLightPressedPatchO = 0x7f06045a;

        public static int couiSkyBlueFirstLightPressedPatchR = 0x7f06045b;

        public static int couiSkyBlueFirstLightPressedReatchR = 0x7f06045c;

        public static int couiSkyBlueFirstLightPressedRepatchO = 0x7f06045d;

        public static int couiSkyBlueFirstLightPressedRepatchR = 0x7f06045e;

        public static int couiSkyBlueFirstNormalPatchO = 0x7f060460;

        public static int couiSkyBlueFirstNormalPatchR = 0x7f060461;

        public static int couiSkyBlueFirstNormalRepatchO = 0x7f060462;

        public static int couiSkyBlueFirstNormalRepatchR = 0x7f060463;

        public static int couiSkyBlueFirstPressedPatchO = 0x7f060464;

        public static int couiSkyBlueFirstPressedPatchR = 0x7f060465;

        public static int couiSkyBlueFirstPressedRepatchO = 0x7f060466;

        public static int couiSkyBlueFirstPressedRepatchR = 0x7f060467;

        public static int couiSkyBlueFirstTextHighLightPatchO = 0x7f060469;

        public static int couiSkyBlueFirstTextHighLightPatchR = 0x7f06046a;

        public static int couiSkyBlueFirstTextHighLightRepatchO = 0x7f06046b;

        public static int couiSkyBlueFirstTextHighLightRepatchR = 0x7f06046c;

        /**
         * SkyBlue Fourth block, 0x7f06046e to 0x7f06048d. BarDisabled takes 0x46e to 0x471, then
         * 0x472 to 0x475 are unused. LightNormal takes 0x476 to 0x47a and LightPressed 0x47b to
         * 0x47f, then 0x480 is unused. Normal takes 0x481 to 0x484 and Pressed 0x485 to 0x488,
         * then 0x489 is unused. TextHighLight takes 0x48a to 0x48d.
         */
        public static int couiSkyBlueFourthBarDisabledPatchO = 0x7f06046e;

        public static int couiSkyBlueFourthBarDisabledPatchR = 0x7f06046f;

        public static int couiSkyBlueFourthBarDisabledRepatchO = 0x7f060470;

        public static int couiSkyBlueFourthBarDisabledRepatchR = 0x7f060471;

        public static int couiSkyBlueFourthLightNormalPatchO = 0x7f060476;

        public static int couiSkyBlueFourthLightNormalPatchR = 0x7f060477;

        public static int couiSkyBlueFourthLightNormalReatchR = 0x7f060478;

        public static int couiSkyBlueFourthLightNormalRepatchO = 0x7f060479;

        public static int couiSkyBlueFourthLightNormalRepatchR = 0x7f06047a;

        public static int couiSkyBlueFourthLightPressedPatchO = 0x7f06047b;

        public static int couiSkyBlueFourthLightPressedPatchR = 0x7f06047c;

        public static int couiSkyBlueFourthLightPressedReatchR = 0x7f06047d;

        public static int couiSkyBlueFourthLightPressedRepatchO = 0x7f06047e;

        public static int couiSkyBlueFourthLightPressedRepatchR = 0x7f06047f;

        public static int couiSkyBlueFourthNormalPatchO = 0x7f060481;

        public static int couiSkyBlueFourthNormalPatchR = 0x7f060482;

        public static int couiSkyBlueFourthNormalRepatchO = 0x7f060483;

        public static int couiSkyBlueFourthNormalRepatchR = 0x7f060484;

        public static int couiSkyBlueFourthPressedPatchO = 0x7f060485;

        public static int couiSkyBlueFourthPressedPatchR = 0x7f060486;

        public static int couiSkyBlueFourthPressedRepatchO = 0x7f060487;

        public static int couiSkyBlueFourthPressedRepatchR = 0x7f060488;

        public static int couiSkyBlueFourthTextHighLightPatchO = 0x7f06048a;

        public static int couiSkyBlueFourthTextHighLightPatchR = 0x7f06048b;

        public static int couiSkyBlueFourthTextHighLightRepatchO = 0x7f06048c;

        public static int couiSkyBlueFourthTextHighLightRepatchR = 0x7f06048d;

        /**
         * SkyBlue Second block, 0x7f06048f to 0x7f0604ae. Working out an ID from the block start
         * requires the gap layout. TextHighLightPatchO is the 23rd field, but it is the 29th value
         * from 0x48f, giving 0x4ab.
         */
        public static int couiSkyBlueSecondBarDisabledPatchO = 0x7f06048f;

        public static int couiSkyBlueSecondBarDisabledPatchR = 0x7f060490;

        public static int couiSkyBlueSecondBarDisabledRepatchO = 0x7f060491;

        public static int couiSkyBlueSecondBarDisabledRepatchR = 0x7f060492;

        public static int couiSkyBlueSecondLightNormalPatchO = 0x7f060497;

        public static int couiSkyBlueSecondLightNormalPatchR = 0x7f060498;

        public static int couiSkyBlueSecondLightNormalReatchR = 0x7f060499;

        public static int couiSkyBlueSecondLightNormalRepatchO = 0x7f06049a;

        public static int couiSkyBlueSecondLightNormalRepatchR = 0x7f06049b;

        public static int couiSkyBlueSecondLightPressedPatchO = 0x7f06049c;

        public static int couiSkyBlueSecondLightPressedPatchR = 0x7f06049d;

        public static int couiSkyBlueSecondLightPressedReatchR = 0x7f06049e;

        public static int couiSkyBlueSecondLightPressedRepatchO = 0x7f06049f;

        public static int couiSkyBlueSecondLightPressedRepatchR = 0x7f0604a0;

        public static int couiSkyBlueSecondNormalPatchO = 0x7f0604a2;

        public static int couiSkyBlueSecondNormalPatchR = 0x7f0604a3;

        public static int couiSkyBlueSecondNormalRepatchO = 0x7f0604a4;

        public static int couiSkyBlueSecondNormalRepatchR = 0x7f0604a5;

        public static int couiSkyBlueSecondPressedPatchO = 0x7f0604a6;

        public static int couiSkyBlueSecondPressedPatchR = 0x7f0604a7;

        public static int couiSkyBlueSecondPressedRepatchO = 0x7f0604a8;

        public static int couiSkyBlueSecondPressedRepatchR = 0x7f0604a9;

        public static int couiSkyBlueSecondTextHighLightPatchO = 0x7f0604ab;

        public static int couiSkyBlueSecondTextHighLightPatchR = 0x7f0604ac;

        public static int couiSkyBlueSecondTextHighLightRepatchO = 0x7f0604ad;

        public static int couiSkyBlueSecondTextHighLightRepatchR = 0x7f0604ae;

        /**
         * SkyBlue Third block, 0x7f0604b0 to 0x7f0604cf. Yellow follows at 0x7f0604f3, so the 35
         * values 0x4d0 to 0x4f2 have no field in this class.
         */
        public static int couiSkyBlueThirdBarDisabledPatchO = 0x7f0604b0;

        public static int couiSkyBlueThirdBarDisabledPatchR = 0x7f0604b1;

        public static int couiSkyBlueThirdBarDisabledRepatchO = 0x7f0604b2;

        public static int couiSkyBlueThirdBarDisabledRepatchR = 0x7f0604b3;

        public static int couiSkyBlueThirdLightNormalPatchO = 0x7f0604b8;

        public static int couiSkyBlueThirdLightNormalPatchR = 0x7f0604b9;

        public static int couiSkyBlueThirdLightNormalReatchR = 0x7f0604ba;

        public static int couiSkyBlueThirdLightNormalRepatchO = 0x7f0604bb;

        public static int couiSkyBlueThirdLightNormalRepatchR = 0x7f0604bc;

        public static int couiSkyBlueThirdLightPressedPatchO = 0x7f0604bd;

        public static int couiSkyBlueThirdLightPressedPatchR = 0x7f0604be;

        public static int couiSkyBlueThirdLightPressedReatchR = 0x7f0604bf;

        public static int couiSkyBlueThirdLightPressedRepatchO = 0x7f0604c0;

        public static int couiSkyBlueThirdLightPressedRepatchR = 0x7f0604c1;

        public static int couiSkyBlueThirdNormalPatchO = 0x7f0604c3;

        public static int couiSkyBlueThirdNormalPatchR = 0x7f0604c4;

        public static int couiSkyBlueThirdNormalRepatchO = 0x7f0604c5;

        public static int couiSkyBlueThirdNormalRepatchR = 0x7f0604c6;

        public static int couiSkyBlueThirdPressedPatchO = 0x7f0604c7;

        public static int couiSkyBlueThirdPressedPatchR = 0x7f0604c8;

        public static int couiSkyBlueThirdPressedRepatchO = 0x7f0604c9;

        public static int couiSkyBlueThirdPressedRepatchR = 0x7f0604ca;

        public static int couiSkyBlueThirdTextHighLightPatchO = 0x7f0604cc;

        public static int couiSkyBlueThirdTextHighLightPatchR = 0x7f0604cd;

        public static int couiSkyBlueThirdTextHighLightRepatchO = 0x7f0604ce;

        public static int couiSkyBlueThirdTextHighLightRepatchR = 0x7f0604cf;

        /**
         * Yellow First block, 0x7f0604f3 to 0x7f06050f, with 0x4f7, 0x502 and 0x50b unused. It
         * crosses 0x4ff to 0x500 inside LightPressed, whose entries run from 0x4fd to 0x501.
         */
        public static int couiYellowFirstBarDisabledPatchO = 0x7f0604f3;

        public static int couiYellowFirstBarDisabledPatchR = 0x7f0604f4;

        public static int couiYellowFirstBarDisabledRepatchO = 0x7f0604f5;

        public static int couiYellowFirstBarDisabledRepatchR = 0x7f0604f6;

        public static int couiYellowFirstLightNormalPatchO = 0x7f0604f8;

        public static int couiYellowFirstLightNormalPatchR = 0x7f0604f9;

        public static int couiYellowFirstLightNormalReatchR = 0x7f0604fa;

        public static int couiYellowFirstLightNormalRepatchO = 0x7f0604fb;

        public static int couiYellowFirstLightNormalRepatchR = 0x7f0604fc;

        public static int couiYellowFirstLightPressedPatchO = 0x7f0604fd;

        public static int couiYellowFirstLightPressedPatchR = 0x7f0604fe;

        public static int couiYellowFirstLightPressedReatchR = 0x7f0604ff;

        public static int couiYellowFirstLightPressedRepatchO = 0x7f060500;

        public static int couiYellowFirstLightPressedRepatchR = 0x7f060501;

        public static int couiYellowFirstNormalPatchO = 0x7f060503;

        public static int couiYellowFirstNormalPatchR = 0x7f060504;

        public static int couiYellowFirstNormalRepatchO = 0x7f060505;

        public static int couiYellowFirstNormalRepatchR = 0x7f060506;

        public static int couiYellowFirstPressedPatchO = 0x7f060507;

        public static int couiYellowFirstPressedPatchR = 0x7f060508;

        public static int couiYellowFirstPressedRepatchO = 0x7f060509;

        public static int couiYellowFirstPressedRepatchR = 0x7f06050a;

        public static int couiYellowFirstTextHighLightPatchO = 0x7f06050c;

        public static int couiYellowFirstTextHighLightPatchR = 0x7f06050d;

        public static int couiYellowFirstTextHighLightRepatchO = 0x7f06050e;

        public static int couiYellowFirstTextHighLightRepatchR = 0x7f06050f;

        /**
         * Yellow Fourth block, 0x7f060511 to 0x7f060530, with 0x515 to 0x518, 0x523 and 0x52c
         * unused.
         */
        public static int couiYellowFourthBarDisabledPatchO = 0x7f060511;

        public static int couiYellowFourthBarDisabledPatchR = 0x7f060512;

        public static int couiYellowFourthBarDisabledRepatchO = 0x7f060513;

        public static int couiYellowFourthBarDisabledRepatchR = 0x7f060514;

        public static int couiYellowFourthLightNormalPatchO = 0x7f060519;

        public static int couiYellowFourthLightNormalPatchR = 0x7f06051a;

        public static int couiYellowFourthLightNormalReatchR = 0x7f06051b;

        public static int couiYellowFourthLightNormalRepatchO = 0x7f06051c;

        public static int couiYellowFourthLightNormalRepatchR = 0x7f06051d;

        public static int couiYellowFourthLightPressedPatchO = 0x7f06051e;

        public static int couiYellowFourthLightPressedPatchR = 0x7f06051f;

        public static int couiYellowFourthLightPressedReatchR = 0x7f060520;

        public static int couiYellowFourthLightPressedRepatchO = 0x7f060521;

        public static int couiYellowFourthLightPressedRepatchR = 0x7f060522;

        public static int couiYellowFourthNormalPatchO = 0x7f060524;

        public static int couiYellowFourthNormalPatchR = 0x7f060525;

        public static int couiYellowFourthNormalRepatchO = 0x7f060526;

        public static int couiYellowFourthNormalRepatchR = 0x7f060527;

        public static int couiYellowFourthPressedPatchO = 0x7f060528;

        public static int couiYellowFourthPressedPatchR = 0x7f060529;

        public static int couiYellowFourthPressedRepatchO = 0x7f06052a;

        public static int couiYellowFourthPressedRepatchR = 0x7f06052b;

        public static int couiYellowFourthTextHighLightPatchO = 0x7f06052d;

        public static int couiYellowFourthTextHighLightPatchR = 0x7f06052e;

        public static int couiYellowFourthTextHighLightRepatchO = 0x7f06052f;

        public static int couiYellowFourthTextHighLightRepatchR = 0x7f060530;

        /**
         * Yellow Second block, 0x7f060532 to 0x7f060551. LightNormalReatchR is 0x53c, the third of
         * the five LightNormal IDs that start at 0x53a.
         */
        public static int couiYellowSecondBarDisabledPatchO = 0x7f060532;

        public static int couiYellowSecondBarDisabledPatchR = 0x7f060533;

        public static int couiYellowSecondBarDisabledRepatchO = 0x7f060534;

        public static int couiYellowSecondBarDisabledRepatchR = 0x7f060535;

        public static int couiYellowSecondLightNormalPatchO = 0x7f06053a;

        public static int couiYellowSecondLightNormalPatchR = 0x7f06053b;

        public static int couiYellowSecondLightNormalReatchR = 0x7f06053c;

        public static int couiYellowSecondLightNormalRepatchO = 0x7f06053d;

        public static int couiYellowSecondLightNormalRepatchR = 0x7f06053e;

        public static int couiYellowSecondLightPressedPatchO = 0x7f06053f;

        public static int couiYellowSecondLightPressedPatchR = 0x7f060540;

        public static int couiYellowSecondLightPressedReatchR = 0x7f060541;

        public static int couiYellowSecondLightPressedRepatchO = 0x7f060542;

        public static int couiYellowSecondLightPressedRepatchR = 0x7f060543;

        public static int couiYellowSecondNormalPatchO = 0x7f060545;

        public static int couiYellowSecondNormalPatchR = 0x7f060546;

        public static int couiYellowSecondNormalRepatchO = 0x7f060547;

        public static int couiYellowSecondNormalRepatchR = 0x7f060548;

        public static int couiYellowSecondPressedPatchO = 0x7f060549;

        public static int couiYellowSecondPressedPatchR = 0x7f06054a;

        public static int couiYellowSecondPressedRepatchO = 0x7f06054b;

        public static int couiYellowSecondPressedRepatchR = 0x7f06054c;

        public static int couiYellowSecondTextHighLightPatchO = 0x7f06054e;

        public static int couiYellowSecondTextHighLightPatchR = 0x7f06054f;

        public static int couiYellowSecondTextHighLightRepatchO = 0x7f060550;

        public static int couiYellowSecondTextHighLightRepatchR = 0x7f060551;

        /**
         * Yellow Third block, 0x7f060553 to 0x7f060572, holding the highest color IDs in the
         * class. TextHighLightRepatchR, at 0x7f060572, is the maximum.
         */
        public static int couiYellowThirdBarDisabledPatchO = 0x7f060553;

        public static int couiYellowThirdBarDisabledPatchR = 0x7f060554;

        public static int couiYellowThirdBarDisabledRepatchO = 0x7f060555;

        public static int couiYellowThirdBarDisabledRepatchR = 0x7f060556;

        public static int couiYellowThirdLightNormalPatchO = 0x7f06055b;

        public static int couiYellowThirdLightNormalPatchR = 0x7f06055c;

        public static int couiYellowThirdLightNormalReatchR = 0x7f06055d;

        public static int couiYellowThirdLightNormalRepatchO = 0x7f06055e;

        public static int couiYellowThirdLightNormalRepatchR = 0x7f06055f;

        public static int couiYellowThirdLightPressedPatchO = 0x7f060560;

        public static int couiYellowThirdLightPressedPatchR = 0x7f060561;

        public static int couiYellowThirdLightPressedReatchR = 0x7f060562;

        public static int couiYellowThirdLightPressedRepatchO = 0x7f060563;

        public static int couiYellowThirdLightPressedRepatchR = 0x7f060564;

        public static int couiYellowThirdNormalPatchO = 0x7f060566;

        public static int couiYellowThirdNormalPatchR = 0x7f060567;

        public static int couiYellowThirdNormalRepatchO = 0x7f060568;

        public static int couiYellowThirdNormalRepatchR = 0x7f060569;

        public static int couiYellowThirdPressedPatchO = 0x7f06056a;

        public static int couiYellowThirdPressedPatchR = 0x7f06056b;

        public static int couiYellowThirdPressedRepatchO = 0x7f06056c;

        public static int couiYellowThirdPressedRepatchR = 0x7f06056d;

        public static int couiYellowThirdTextHighLightPatchO = 0x7f06056f;

        public static int couiYellowThirdTextHighLightPatchR = 0x7f060570;

        public static int couiYellowThirdTextHighLightRepatchO = 0x7f060571;

        public static int couiYellowThirdTextHighLightRepatchR = 0x7f060572;

        /**
         * The private constructor prevents instances from being made, so the class serves only as
         * a holder for static fields read as R$color.name.
         */
        private R$color() {
        }
}
