// Stand-in for the device maker's UI library popup menu entry under its obfuscated name r_2 (as
// callers use it): s() = title, z(boolean) = set checked; builder a_2: y() = reset, H = title,
// B = icon, z(int) = group, x() = build (the builder keeps its values for the next entry).
package com.garberex.appcompat.poplist;

import android.graphics.drawable.Drawable;

public class r_2 extends PopupListItem {

    public String s() {
        return title;
    }

    public void z(boolean checked) {
        this.checked = checked;
    }

    public static class a_2 {
        private final r_2 values = new r_2();

        public a_2 y() {
            copy(new PopupListItem(), values);
            return this;
        }

        public a_2 H(String title) {
            values.title = title;
            return this;
        }

        public a_2 B(Drawable icon) {
            values.icon = icon;
            return this;
        }

        public a_2 z(int groupId) {
            values.groupId = groupId;
            return this;
        }

        public r_2 x() {
            return copy(values, new r_2());
        }
    }
}
