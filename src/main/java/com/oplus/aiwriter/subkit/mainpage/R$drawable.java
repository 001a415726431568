/*
 * Maps the main-page icons and selectors to int IDs. They cover the writing and tool entries, the
 * office entries, and the item background selectors for the creation, office and tools groups.
 * Code reads a field to pick an image; nothing here chooses between them.
 */
package com.oplus.aiwriter.subkit.mainpage;

public final class R$drawable {
    public static int main_page_ai_writing = 2131231826;
    public static int main_page_chat_reply = 2131231827;
    public static int main_page_creation_item_selector = 2131231828;
    public static int main_page_ic_correction = 2131231829;
    public static int main_page_ic_line_drawing = 2131231830;
    public static int main_page_ic_note_polish = 2131231831;
    public static int main_page_ic_summary = 2131231832;
    public static int main_page_ic_translation = 2131231833;
    public static int main_page_ic_typesetting = 2131231834;
    public static int main_page_office_excel = 2131231835;
    public static int main_page_office_item_selector = 2131231836;
    public static int main_page_office_mind_map = 2131231837;
    public static int main_page_office_ppt = 2131231838;
    public static int main_page_tools_item_selector = 2131231839;
    public static int main_page_tools_polish = 2131231840;
    public static int main_page_topic_writing = 2131231841;
    /**
     * This ID differs from main_page_topic_writing, so the two icons are separate resources.
     */
    public static int main_page_topic_writing_deep_seek = 2131231842;
    /**
     * office_txt_new and office_txt_new_exp are adjacent but distinct IDs, 2131231908 and
     * 2131231909.
     */
    public static int office_txt_new = 2131231908;
    public static int office_txt_new_exp = 2131231909;

    private R$drawable() {
    }
}
