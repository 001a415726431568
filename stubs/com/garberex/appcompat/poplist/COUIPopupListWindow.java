// Stand-in for the device maker's UI library popup menu (COUIPopupListWindow): a popup window listing
// entries (icon, title, check mark) under an anchor view; a click reports the entry's position.
package com.garberex.appcompat.poplist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class COUIPopupListWindow extends COUIPopupWindow {
    private final Context context;
    private final List<PopupListItem> items = new ArrayList<>();
    private final ListView listView;
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CheckedTextView row = convertView instanceof CheckedTextView
                    ? (CheckedTextView) convertView : new CheckedTextView(context);
            PopupListItem item = items.get(position);
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad / 2, pad, pad / 2);
            row.setText(item.title);
            row.setChecked(item.checked);
            row.setCompoundDrawablesRelativeWithIntrinsicBounds(item.icon, null, null, null);
            row.setCompoundDrawablePadding(pad / 2);
            return row;
        }
    };

    public COUIPopupListWindow(Context context) {
        super(context);
        this.context = context;
        listView = new ListView(context);
        listView.setAdapter(adapter);
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setItemList(List<? extends PopupListItem> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    public List<PopupListItem> getItemList() {
        return items;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public ListView getListView() {
        return listView;
    }

    /** Shows the menu under {@code anchor}; the flag asks for the maker's enter animation. */
    public void show(View anchor, boolean animate) {
        showAsDropDown(anchor);
    }

    public void show(View anchor) {
        show(anchor, true);
    }
}
