/*
 * Attribute identifiers for the snack bar; all four also make up R$styleable's COUISnackBar array.
 */
package com.support.snackbar;

public final class R$attr {
    public static int couiSnackBarIcon = 2130969472;
    public static int defaultSnackBarContentText = 2130969699;
    public static int isNotificationSnackBar = 2130970034;
    public static int snackBarDisappearTime = 2130970562;

    private R$attr() {
    }
}
