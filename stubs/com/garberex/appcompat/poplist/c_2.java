// Stand-in for the device maker's UI library popup-menu helper (obfuscated c_2, as callers use it):
// binds a popup menu to an anchor. e() = the popup, f = set anchor and entries, i = enable,
// l = item click listener, m = selection listener, k = show/dismiss callback, n = show at offset,
// d() = dismiss.
package com.garberex.appcompat.poplist;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.garberex.appcompat.uiutil.AnimLevel;

import java.util.List;

public class c_2 {
    private final Popup popup;
    private View anchor;
    private boolean enabled = true;
    private d_2 showListener;
    private z_2.c_2 selectListener;

    /** The popup with its animation setting. */
    public static class Popup extends COUIPopupListWindow {
        private boolean animate = true;
        private AnimLevel animLevel = AnimLevel.LEVEL_FULL;

        Popup(Context context) {
            super(context);
        }

        /** Sets whether the popup animates, and how much. */
        public void r0(boolean animate, AnimLevel level) {
            this.animate = animate;
            this.animLevel = level;
            setAnimationStyle(animate && level != AnimLevel.LEVEL_NONE ? -1 : 0);
        }
    }

    public c_2(Context context, View anchor) {
        this.popup = new Popup(context);
        this.anchor = anchor;
        popup.setOnDismissListener(() -> {
            if (showListener != null) {
                showListener.onDismiss();
            }
        });
    }

    public Popup e() {
        return popup;
    }

    public void f(View anchor, List<? extends PopupListItem> items) {
        this.anchor = anchor;
        popup.setItemList(items);
    }

    public void i(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            d();
        }
    }

    public void l(AdapterView.OnItemClickListener listener) {
        popup.setOnItemClickListener((parent, view, position, id) -> {
            if (selectListener != null) {
                selectListener.a(position);
            }
            if (listener != null) {
                listener.onItemClick(parent, view, position, id);
            }
        });
    }

    public void m(z_2.c_2 listener) {
        selectListener = listener;
    }

    public void k(d_2 listener) {
        showListener = listener;
    }

    /** Shows the popup under {@code view} (or the anchor) moved by the offsets, when enabled. */
    public void n(View view, int xOffset, int yOffset) {
        if (!enabled || popup.isShowing()) {
            return;
        }
        View at = view != null ? view : anchor;
        popup.showAsDropDown(at, xOffset, yOffset - at.getHeight());
        if (showListener != null) {
            showListener.a();
        }
    }

    public void d() {
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }
}
