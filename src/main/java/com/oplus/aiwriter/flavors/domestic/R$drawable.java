/*
 * Holds drawable resource IDs as static ints for ContextCompat lookups; the private constructor
 * blocks instances.
 */
package com.oplus.aiwriter.flavors.domestic;

public final class R$drawable {
  public static int domestic_arrow_drop_expand = 2131231683;

  public static int domestic_arrow_drop_hide = 2131231684;

  public static int domestic_recenty_bg = 2131231685;

  public static int main_page_ai_writing = 2131231826;

  private R$drawable() {}
}
