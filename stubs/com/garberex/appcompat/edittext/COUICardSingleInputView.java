// Stand-in for the device maker's UI library card input (COUICardSingleInputView): inflates the
// layout getLayoutResId() names (a subclass may give its own) and exposes the text field in it; with
// no layout, or none holding an EditText, a plain COUIEditText is used.
package com.garberex.appcompat.edittext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

public class COUICardSingleInputView extends LinearLayout {
    private final EditText editText;

    public COUICardSingleInputView(Context context) {
        this(context, null);
    }

    public COUICardSingleInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUICardSingleInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        int layout = getLayoutResId();
        if (layout != 0) {
            LayoutInflater.from(context).inflate(layout, this, true);
        }
        EditText found = findEditText(this);
        if (found == null) {
            found = new COUIEditText(context, attrs);
            addView(found, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        editText = found;
    }

    /** The layout to inflate; 0 for none. */
    protected int getLayoutResId() {
        return 0;
    }

    public EditText getEditText() {
        return editText;
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText e = findEditText(group.getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }
}
