/*
 * Holds the ID of one raw resource, named content, for the mind-map kit.
 */
package com.oplus.aiwriter.subkit.mindmap;

public final class R$raw {
    public static int content = 2131820548;

    private R$raw() {
    }
}
