/*
 * Holds view ID resource constants as static ints; no instances can be created.
 */
package com.oplus.aiwriter.flavors.domestic;

public final class R$id {
  public static int fragment_container = 2131296690;

  public static int preference_header = 2131297065;

  public static int tv_recenty_time = 2131297357;

  private R$id() {}
}
