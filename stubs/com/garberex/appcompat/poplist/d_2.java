// Stand-in for the device maker's UI library popup show/dismiss callback (obfuscated d_2, as callers
// implement it): a() when the popup shows, onDismiss() when it closes.
package com.garberex.appcompat.poplist;

public interface d_2 {
    void a();

    void onDismiss();
}
