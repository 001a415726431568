package com.oplus.aiwriter.runtimeinterface.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.edittext.COUIEditText;
import com.oplus.aiwriter.common.resources.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The prompt box of the input and adjust pages: a multi-line text field over a row with a back
 * button and the generate button. Text changes and over-long input are reported to the page.
 */
public class KitInputGenerateView extends LinearLayout {

    /** Receives the field's text after each change. */
    public interface OnTextChangedListener {
        void onTextChanged(Editable text);
    }

    /** Receives a string resource the page shows as a toast. */
    public interface OnToastListener {
        void onToast(int stringResId);
    }

    /**
     * The limit is counted in chars, that is, UTF-16 units.
     */
    private static final int MAX_INPUT_LENGTH = 500;

    private final COUIEditText editTextView;
    private final ImageButton backButton;
    private final COUIButton generateBtn;
    private int mode;
    // Every listener set is kept: the PPT input page sets one for its button and one for its cache.
    private final List<OnTextChangedListener> textChangedListeners = new ArrayList<>();
    private OnToastListener toastListener;

    public KitInputGenerateView(Context context) {
        this(context, null);
    }

    public KitInputGenerateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The view builds its children in code and inflates no layout.
        editTextView = new COUIEditText(context);
        editTextView.setMinLines(1);
        editTextView.setGravity(Gravity.TOP | Gravity.START);
        addView(editTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        backButton = new ImageButton(context);
        backButton.setImageResource(android.R.drawable.ic_menu_revert);
        // The back button stays hidden until setBackEnable(true).
        backButton.setVisibility(GONE);
        row.addView(backButton);
        generateBtn = new COUIButton(context);
        generateBtn.setText(R.string.kitsa_generate);
        // The generate button is disabled until setGenerateBtnEnable(true).
        generateBtn.setEnabled(false);
        row.addView(generateBtn);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        editTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text past the limit is cut back and the page is told why.
                if (s.length() > MAX_INPUT_LENGTH) {
                    // Deleting here runs this watcher again, and that nested pass finds the text
                    // at the limit. Example: pasting 520 chars leaves 500, the nested pass
                    // notifies the listeners, then this pass shows the toast and notifies them
                    // again.
                    s.delete(MAX_INPUT_LENGTH, s.length());
                    if (toastListener != null) {
                        toastListener.onToast(R.string.kitsa_input_limit);
                    }
                }
                // Listeners receive the field's live Editable, not a copy of its text.
                for (OnTextChangedListener listener : textChangedListeners) {
                    listener.onTextChanged(s);
                }
            }
        });
    }

    public COUIEditText getEditTextView() {
        return editTextView;
    }

    public COUIButton getGenerateBtn() {
        return generateBtn;
    }

    public String getInputText() {
        return editTextView.getText().toString();
    }

    public void setText(CharSequence text) {
        editTextView.setText(text);
        // Text over the limit has already been cut by the watcher during setText, so the cursor
        // lands at the end of the kept text.
        editTextView.setSelection(editTextView.length());
    }

    public void setHint(int resId) {
        editTextView.setHint(resId);
    }

    public void setHint(CharSequence hint) {
        editTextView.setHint(hint);
    }

    /** Mode 0 is the multi-line prompt box; the mode is kept for the page to read back. */
    public void setMode(int mode) {
        this.mode = mode;
        // Any nonzero mode makes the field single-line.
        editTextView.setSingleLine(mode != 0);
    }

    public int getMode() {
        return mode;
    }

    public void setGenerateBtnEnable(boolean enable) {
        generateBtn.setEnabled(enable);
    }

    public void setOnGenerateClickListener(View.OnClickListener listener) {
        generateBtn.setOnClickListener(listener);
    }

    public void setBackEnable(boolean enable) {
        backButton.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setBackClickListener(View.OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    public void setOnTextChangedListener(OnTextChangedListener listener) {
        // Each call adds a listener and nothing removes one, so every listener stays for the life
        // of the view.
        textChangedListeners.add(listener);
    }

    public void setOnToastListener(OnToastListener listener) {
        // Only one toast listener is kept; each call replaces the last.
        toastListener = listener;
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        editTextView.setOnEditorActionListener(listener);
    }

    /** Sets this view's bottom margin in its parent, in pixels. */
    public void setBottomMargin(int margin) {
        // Without margin layout params, for example before the view is attached, nothing changes.
        if (getLayoutParams() instanceof MarginLayoutParams) {
            ((MarginLayoutParams) getLayoutParams()).bottomMargin = margin;
            requestLayout();
        }
    }

    /** Caps the text field's height in pixels; 0 leaves it unbounded. */
    public void setLimitInputMaxHeight(int maxHeight) {
        // Integer.MAX_VALUE stands for no cap, which is what a zero or negative value gives.
        editTextView.setMaxHeight(maxHeight > 0 ? maxHeight : Integer.MAX_VALUE);
    }
}
