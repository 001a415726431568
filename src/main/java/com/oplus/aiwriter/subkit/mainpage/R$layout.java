/*
 * Gives IDs for the main-page layouts: the kit view, the fragment, and single- or two-column item
 * rows for writing, tool and office entries.
 */
package com.oplus.aiwriter.subkit.mainpage;

public final class R$layout {
    public static int main_kit_view = 2131493163;
    public static int main_page_fragment_layout = 2131493164;
    public static int main_page_office_item = 2131493165;
    public static int main_page_tool_item_normal = 2131493166;
    public static int main_page_tool_single_colum = 2131493167;
    public static int main_page_write_single_colum_item = 2131493168;
    public static int main_page_write_two_colum_item = 2131493169;

    private R$layout() {
    }
}
