/*
 * Holds XML resource IDs as static ints; the private constructor prevents instances.
 */
package com.oplus.aiwriter.flavors.domestic;

public final class R$xml {
  public static int domestic_personal_info_details_preferences = 2132148229;

  public static int domestic_personal_info_list_preferences = 2132148230;

  public static int preference_setting_domestic = 2132148239;

  private R$xml() {}
}
