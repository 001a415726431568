/*
 * Static integer identifiers for dimension entries: two dp sizes and four skin board spacing and
 * radius values; never instantiated.
 */
package com.oplus.aiwriter.framework.render;

public final class R$dimen {
    public static int dp_16 = 2131166861;

    public static int dp_2 = 2131166909;

    public static int skin_board_between_margin = 2131168081;

    public static int skin_board_start_padding = 2131168082;

    public static int skin_item_round_radius = 2131168083;

    public static int skin_item_round_radius_outer = 2131168084;

    private R$dimen() {
    }
}
