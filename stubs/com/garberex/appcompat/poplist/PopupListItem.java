// Stand-in for the device maker's UI library popup menu entry (PopupListItem): title, icon, checked
// state and group.
package com.garberex.appcompat.poplist;

import android.graphics.drawable.Drawable;

public class PopupListItem {
    String title;
    Drawable icon;
    boolean checked;
    int groupId = -1;

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getGroupId() {
        return groupId;
    }

    public static class Builder {
        private PopupListItem item = new PopupListItem();

        public Builder setTitle(String title) {
            item.title = title;
            return this;
        }

        public Builder setIcon(Drawable icon) {
            item.icon = icon;
            return this;
        }

        public PopupListItem build() {
            PopupListItem built = item;
            item = copy(built, new PopupListItem());
            return built;
        }
    }

    static <T extends PopupListItem> T copy(PopupListItem from, T to) {
        to.title = from.title;
        to.icon = from.icon;
        to.checked = from.checked;
        to.groupId = from.groupId;
        return to;
    }
}
