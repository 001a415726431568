/*
 * Holds layout resource IDs as static ints; the private constructor means the class only serves as
 * a namespace for them.
 */
package com.oplus.aiwriter.flavors.domestic;

public final class R$layout {
  public static int domestic_activity_personal_info_details = 2131493073;

  public static int domestic_activity_personal_info_list = 2131493074;

  public static int domestic_preference_header = 2131493075;

  public static int domestic_setting_head_preference = 2131493076;

  public static int entrance_collect_recently_time_layout = 2131493084;

  private R$layout() {}
}
