/*
 * A preference that shows its chosen value in a text view and lets the user pick another from a
 * list built out of its entries. The constructor reads entries, entry values, optional group IDs
 * and a value from XML attributes, then initMenu builds one menu item per entry and applies the
 * value. setValue is the single path for changes: it updates the items, persists the string, tells
 * the ValueChangeListener and refreshes the view. onBindViewHolder hooks popupHelper to the text
 * view on each bind, and an item click turns its position into an entry value and passes it
 * through callChangeListener before setValue. When the preference is not persistent, the value
 * survives recreation through SavedState.
 */
package com.oplus.aiwriter.flavors.domestic.personalinfo.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.garberex.appcompat.poplist.c_2;
import com.garberex.appcompat.poplist.d_2;
import com.garberex.appcompat.poplist.r_2;
import com.garberex.appcompat.poplist.z_2;
import com.garberex.appcompat.preference.COUIPreference;
import com.garberex.appcompat.textview.COUITextView;
import com.garberex.appcompat.uiutil.AnimLevel;
import com.oplus.aiwriter.flavors.domestic.R;

import java.util.ArrayList;

import y0.i_2;

public class CustomMenuPreference extends COUIPreference {

    /**
     * One item per entry, or per entry value when there are no entries, in the same order, so
     * indexes line up.
     */
    private final ArrayList<r_2> menuItems;
    private ValueChangeListener valueChangeListener;
    /**
     * Optional group ID per entry from settingGroupIds; when set it needs at least as many values
     * as there are entries.
     */
    private int[] entryGroupIds;
    private boolean popupEnabled;
    /**
     * False until setValue has run for the current lists; setEntries and setEntryValues clear it
     * so an unchanged value is applied again.
     */
    private boolean valueApplied;
    private boolean animating;
    private c_2 popupHelper;
    private Drawable hideArrow = null;
    private Drawable expandArrow = null;
    /**
     * Looked up on each bind; null until the first bind.
     */
    private COUITextView timeTextView;
    private String value;
    private AnimLevel animLevel;
    private CharSequence[] entryValues;
    private CharSequence[] entries;
    private z_2.c_2 selectListener;
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions outside entryValues are ignored, but popupHelper.d() still runs after
            // every click.
            if (entryValues != null && position < entryValues.length && position >= 0) {
                String newValue = entryValues[position].toString();

                // callChangeListener lets an OnPreferenceChangeListener veto the change; the text
                // then shows the entry value, not the entry title.
                if (callChangeListener(newValue)) {
                    setValue(newValue);
                    if (timeTextView != null) timeTextView.setText(newValue);
                }
            }
            popupHelper.d();
        }
    };


    public CustomMenuPreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.DomesticMenuPreferenceStyle);
    }

    public CustomMenuPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CustomMenuPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        // Bounds are set here because setCompoundDrawables uses a drawable's bounds as given.
        expandArrow = ContextCompat.getDrawable(context, R.drawable.domestic_arrow_drop_expand);
        if (expandArrow != null) {
            expandArrow.setBounds(0, 0, expandArrow.getMinimumWidth(), expandArrow.getMinimumHeight());
        }
        hideArrow = ContextCompat.getDrawable(context, R.drawable.domestic_arrow_drop_hide);
        if (hideArrow != null) {
            hideArrow.setBounds(0, 0, hideArrow.getMinimumWidth(), hideArrow.getMinimumHeight());
        }
        menuItems = new ArrayList<>();
        popupEnabled = true;
        animating = false;
        animLevel = i_2.a;

        // groupIdsId 0 means no settingGroupIds attribute, leaving entryGroupIds null.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DomesticMenu, defStyleAttr, 0);
        entryValues = a.getTextArray(R.styleable.DomesticMenu_android_entryValues);
        entries = a.getTextArray(R.styleable.DomesticMenu_android_entries);

        final int groupIdsId = a.getResourceId(R.styleable.DomesticMenu_settingGroupIds, 0);
        if (groupIdsId != 0) {
            entryGroupIds = context.getResources().getIntArray(groupIdsId);
        }
        value = a.getString(R.styleable.DomesticMenu_android_value);
        a.recycle();

        initMenu();
    }

    /**
     * Order matters: entries is already set, so setEntryValues builds items only when there are no
     * entries, and setEntries rebuilds them from entries; setValue then applies the XML value.
     */
    private void initMenu() {
        setEntryValues(entryValues);
        setEntries(entries);
        setValue(value);
    }

    /**
     * Searches from the last index down, so with duplicates the highest index wins. Returns 0 when
     * the string or entryValues is null or nothing matches, the same as a match at index 0: values
     * {a, b, a} and "a" give 2; "z" gives 0.
     */
    public int findIndexOfValue(String string) {
        if (string != null && entryValues != null) {
            int index = entryValues.length - 1;
            while (index >= 0) {
                if (!TextUtils.isEmpty(entryValues[index]) && entryValues[index].equals(string))
                    return index;
                --index;
            }
        }
        return 0;
    }

    public String getValue() {
        return value;
    }

    /**
     * The flag is kept so a helper created at a later bind receives it too.
     */
    public void setPopupEnabled(boolean enabled) {
        this.popupEnabled = enabled;
        c_2 helper = this.popupHelper;
        if (helper != null) helper.i(enabled);
    }

    public void setValueChangeListener(ValueChangeListener valueChangeListener) {
        this.valueChangeListener = valueChangeListener;
    }

    /**
     * Skips work only when the value is unchanged and already applied. With items and a non-empty
     * value, the title is the entry at the value's index, or the value itself without entries, and
     * each item gets the result of comparing its s() with that title. Null or empty values skip
     * that step but are still persisted and reported.
     */
    public void setValue(String string) {
        boolean needUpdate = !TextUtils.equals(this.value, string);
        if (!needUpdate && valueApplied)
            return;

        this.value = string;
        valueApplied = true;
        if (!menuItems.isEmpty() && !TextUtils.isEmpty(string)) {
            for (int i = 0; i < this.menuItems.size(); ++i) {
                r_2 item = this.menuItems.get(i);
                String title = entries != null ? (String) entries[findIndexOfValue(string)] : string;
                item.z(TextUtils.equals(item.s(), title));
            }
        }
        // Persists first, then notifies the listener, then refreshes the bound view through
        // notifyChanged.
        this.persistString(string);
        if (this.valueChangeListener != null)
            this.valueChangeListener.onValueChanged(string);
        this.notifyChanged();
    }


    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The layout must contain tv_recenty_time as a COUITextView; the calls below use it
        // without a null check.
        timeTextView = (COUITextView) holder.findViewById(R.id.tv_recenty_time);
        // Created once and tied to the first bound itemView; later binds reuse it and re-run the
        // setup below.
        if (popupHelper == null) {
            popupHelper = new c_2(this.getContext(), holder.itemView);
        }
        popupHelper.e().r0(animating, animLevel);
        popupHelper.f(timeTextView, menuItems);
        popupHelper.i(popupEnabled);
        if (selectListener != null) popupHelper.m(selectListener);
        // Starts with the hide arrow; the d_2 callbacks set the expand arrow in a() and restore
        // the hide arrow in onDismiss().
        timeTextView.setCompoundDrawables(null, null, hideArrow, null);

        popupHelper.l(itemClickListener);
        popupHelper.k(new d_2() {
            @Override
            public void a() {
                timeTextView.setCompoundDrawables(null, null, expandArrow, null);
            }

            @Override
            public void onDismiss() {
                timeTextView.setCompoundDrawables(null, null, hideArrow, null);
            }
        });

        timeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the clicked view, 0 and the view's height.
                popupHelper.n(v, 0, v.getHeight());
            }
        });
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // The default is read as a string, which onSetInitialValue then receives.
        return a.getString(index);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Requires an exact class match, so any other state goes straight to super. The saved
        // value replaces the one the constructor applied.
        if (state != null && state.getClass().equals(SavedState.class)) {
            final SavedState savedState = (SavedState) state;
            super.onRestoreInstanceState(savedState.getSuperState());
            setValue(savedState.value);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        if (isPersistent())
            return superState;
        final SavedState savedState = new SavedState(superState);
        savedState.value = getValue();
        return savedState;
    }

    @Override
    protected void onSetInitialValue(Object object) {
        // getPersistedString returns the stored string when one exists, else the default passed
        // in.
        this.setValue(this.getPersistedString((String) object));
    }

    /**
     * A null or empty array keeps the current items; otherwise items are rebuilt in entry order.
     */
    public void setEntries(CharSequence[] charSequences) {
        this.entries = charSequences;
        valueApplied = false;

        if (this.entries == null || this.entries.length <= 0)
            return;

        menuItems.clear();
        r_2.a_2 popMenuItemBuilder = new r_2.a_2();
        // The builder is reused; the update clause adds the result of x() after each body, giving
        // one item per entry.
        for (int i = 0; i < entries.length; i++, menuItems.add(popMenuItemBuilder.x())) {
            CharSequence charSequence = entries[i];
            int groupId = entryGroupIds != null ? entryGroupIds[i] : -1;
            popMenuItemBuilder.y().H((String) charSequence).z(groupId);
        }
    }

    /**
     * Builds items from values only when no entries are set, so entries take precedence as item
     * titles.
     */
    public void setEntryValues(CharSequence[] charSequences) {
        this.entryValues = charSequences;
        valueApplied = false;

        if (this.entries != null || this.entryValues == null || this.entryValues.length <= 0) {
            return;
        }
        this.menuItems.clear();
        r_2.a_2 popMenuItemBuilder = new r_2.a_2();
        for (int i = 0; i < entryValues.length; i++, menuItems.add(popMenuItemBuilder.x())) {
            CharSequence charSequence = entryValues[i];
            int groupId = entryGroupIds != null ? entryGroupIds[i] : -1;
            popMenuItemBuilder.y().H((String) charSequence).z(groupId);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Keeps the popup's enabled flag in step with the preference.
        setPopupEnabled(enabled);
    }

    public interface ValueChangeListener {
        void onValueChanged(String value);
    }

    /**
     * Carries the value across recreation for a non-persistent preference.
     */
    private static class SavedState extends Preference.BaseSavedState {
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        String value;

        SavedState(Parcel source) {
            // Reads in the order writeToParcel writes: super state first, then the value.
            super(source);
            value = source.readString();
        }

        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(@NonNull Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(value);
        }
    }
}
