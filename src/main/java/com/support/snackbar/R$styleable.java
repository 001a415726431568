/*
 * Each index constant is a position in the COUISnackBar array below. For example,
 * snackBarDisappearTime = 3 picks 2130970562, the matching R$attr value.
 */
package com.support.snackbar;

public final class R$styleable {
    public static int COUISnackBar_couiSnackBarIcon = 0;
    public static int COUISnackBar_defaultSnackBarContentText = 1;
    public static int COUISnackBar_isNotificationSnackBar = 2;
    public static int COUISnackBar_snackBarDisappearTime = 3;
    public static int[] COUISnackBar = {2130969472, 2130969699, 2130970034, 2130970562};

    private R$styleable() {
    }
}
