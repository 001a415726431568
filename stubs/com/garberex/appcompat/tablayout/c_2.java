// Stand-in for the device maker's UI library tab (obfuscated tablayout.c_2, as callers use it):
// p(text) sets the label, o(tag) the tag, e() reads the tag.
package com.garberex.appcompat.tablayout;

import android.widget.TextView;

public class c_2 {
    final TextView view;
    private CharSequence text;
    private Object tag;

    c_2(TextView view) {
        this.view = view;
    }

    public c_2 p(CharSequence text) {
        this.text = text;
        view.setText(text);
        return this;
    }

    public c_2 o(Object tag) {
        this.tag = tag;
        return this;
    }

    public Object e() {
        return tag;
    }

    public CharSequence getText() {
        return text;
    }
}
