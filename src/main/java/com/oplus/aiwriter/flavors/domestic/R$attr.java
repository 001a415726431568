/*
 * Holds attribute resource IDs as static ints; the class cannot be instantiated.
 */
package com.oplus.aiwriter.flavors.domestic;

public final class R$attr {
  public static int DomesticMenuPreferenceStyle = 2130968580;

  public static int settingGroupIds = 2130970521;

  private R$attr() {}
}
