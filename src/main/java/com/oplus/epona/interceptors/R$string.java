/*
 * Holds one int field, app_name; the private constructor prevents instances.
 */
package com.oplus.epona.interceptors;

public final class R$string {
    public static int app_name = 2131886139;

    private R$string() {
    }
}
