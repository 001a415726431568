// Stand-in for the device maker's UI library empty/error state (COUIEmptyStateView): a title, a
// subtitle and an action button, stacked and centred.
package com.garberex.appcompat.emptyview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class COUIEmptyStateView extends LinearLayout {
    private final TextView titleView;
    private final TextView subtitleView;
    private final Button actionView;

    public COUIEmptyStateView(Context context) {
        this(context, null);
    }

    public COUIEmptyStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUIEmptyStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        titleView = new TextView(context);
        subtitleView = new TextView(context);
        actionView = new Button(context);
        actionView.setVisibility(GONE);
        addView(titleView);
        addView(subtitleView);
        addView(actionView);
    }

    public void setTitleText(int resId) {
        titleView.setText(resId);
    }

    public void setTitleText(CharSequence text) {
        titleView.setText(text);
    }

    public void setSubtitle(int resId) {
        subtitleView.setText(resId);
    }

    public void setSubtitle(CharSequence text) {
        subtitleView.setText(text);
    }

    public void setActionText(int resId) {
        actionView.setText(resId);
        actionView.setVisibility(VISIBLE);
    }

    public void setActionText(CharSequence text) {
        actionView.setText(text);
        actionView.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
    }

    public void setOnButtonClickListener(View.OnClickListener listener) {
        actionView.setOnClickListener(listener);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getSubtitleView() {
        return subtitleView;
    }

    public Button getActionView() {
        return actionView;
    }
}
