/*
 * Holds string resource IDs as static ints; the private constructor prevents instances.
 */
package com.oplus.aiwriter.flavors.domestic;

public final class R$string {
  public static int main_page_copy_writing_content_common = 2131886549;

  public static int main_page_copy_writing_title_common = 2131886550;

  public static int main_page_topic_writing_summary_common = 2131886556;

  private R$string() {}
}
