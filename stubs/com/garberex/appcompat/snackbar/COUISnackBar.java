// Stand-in for the device maker's UI library snackbar (COUISnackBar): a bar with a message and an
// optional action, shown at the bottom of a screen's content and hidden after its duration. The
// one-letter names are the ones callers use: w = make, y = set action, z = show, k = dismiss.
package com.garberex.appcompat.snackbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class COUISnackBar extends LinearLayout {
    private final TextView contentView;
    private final TextView actionView;
    private ViewGroup hostParent;
    private int duration;
    private final Runnable autoDismiss = () -> k(true);

    public COUISnackBar(Context context) {
        this(context, null);
    }

    public COUISnackBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUISnackBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.DKGRAY);
        bg.setCornerRadius(pad);
        setBackground(bg);
        contentView = new TextView(context);
        contentView.setTextColor(Color.WHITE);
        addView(contentView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        actionView = new TextView(context);
        actionView.setVisibility(GONE);
        actionView.setPadding(pad, 0, 0, 0);
        addView(actionView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Makes a bar for the screen that holds {@code view}, showing {@code text} for {@code duration} ms. */
    public static COUISnackBar w(View view, String text, int duration) {
        ViewGroup parent = findParent(view);
        if (parent == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view.");
        }
        COUISnackBar bar = new COUISnackBar(parent.getContext());
        bar.hostParent = parent;
        bar.duration = duration;
        bar.setContentText(text);
        return bar;
    }

    private static ViewGroup findParent(View view) {
        ViewGroup fallback = null;
        View current = view;
        while (current != null) {
            if (current instanceof FrameLayout) {
                if (current.getId() == android.R.id.content) {
                    return (ViewGroup) current;
                }
                fallback = (ViewGroup) current;
            } else if (fallback == null && current instanceof ViewGroup) {
                fallback = (ViewGroup) current;
            }
            Object p = current.getParent();
            current = p instanceof View ? (View) p : null;
        }
        return fallback;
    }

    public void setContentText(String text) {
        contentView.setText(text);
    }

    public String getContentText() {
        return contentView.getText().toString();
    }

    public TextView getActionView() {
        return actionView;
    }

    public int getDuration() {
        return duration;
    }

    /** Sets the action text and its click listener; a click also hides the bar. */
    public void y(String text, OnClickListener listener) {
        actionView.setText(text);
        actionView.setVisibility(text == null || text.isEmpty() ? GONE : VISIBLE);
        actionView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            k(true);
        });
    }

    /** Shows the bar; a bar made by {@link #w} is added to its screen and hides after its duration. */
    public void z() {
        if (hostParent != null && getParent() == null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            hostParent.addView(this, lp);
        }
        setVisibility(VISIBLE);
        removeCallbacks(autoDismiss);
        if (duration > 0) {
            postDelayed(autoDismiss, duration);
        }
    }

    /** Hides the bar (the flag asks for an animation, which this stand-in does not play). */
    public void k(boolean animate) {
        removeCallbacks(autoDismiss);
        if (hostParent != null && getParent() == hostParent) {
            hostParent.removeView(this);
        } else {
            setVisibility(GONE);
        }
    }
}
