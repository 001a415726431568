/*
 * Pairs the DomesticMenu attribute array with each attribute's index in it, for reading values
 * from an obtained TypedArray.
 */
package com.oplus.aiwriter.flavors.domestic;

public final class R$styleable {
  public static int DomesticMenu_android_entries = 1;

  public static int[] DomesticMenu = new int[] { 16842788, 16842930, 16843256, 2130970521 };

  public static int DomesticMenu_android_entryValues = 2;

  public static int DomesticMenu_android_value = 0;

  public static int DomesticMenu_settingGroupIds = 3;

  private R$styleable() {}
}
