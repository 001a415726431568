// Stand-in for the device maker's UI library popup menu under its obfuscated name g_2 (as callers use
// it): j0 = set entries, n0 = set item click listener, s0 = show under an anchor.
package com.garberex.appcompat.poplist;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

public class g_2 extends COUIPopupListWindow {
    public g_2(Context context) {
        super(context);
    }

    public void j0(List<? extends PopupListItem> list) {
        setItemList(list);
    }

    public void n0(AdapterView.OnItemClickListener listener) {
        setOnItemClickListener(listener);
    }

    public void s0(View anchor) {
        show(anchor, true);
    }
}
