/*
 * Builds its two children in code: contentView takes the width left over and actionView sits at
 * the end, both inside 12dp of padding. The view starts fully transparent, so it takes layout
 * space but shows nothing until a caller raises its alpha.
 */
package com.heytap.cloud.atlas.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.heytap.cloud.commonbase.utils.StatusBarUtils;

/** The tip at the top of an album's photo list: a line of text and an action beside it. */
public class AtlasTopStateView extends LinearLayout {
    private final TextView contentView;
    private final TextView actionView;

    public AtlasTopStateView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = StatusBarUtils.dpToPx(12f);
        setPadding(padding, padding, padding, padding);
        setAlpha(0f);
        contentView = new TextView(context);
        // Width 0 with weight 1 gives the text only the space the action leaves, so a long tip
        // wraps instead of pushing the action out.
        addView(contentView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        actionView = new TextView(context);
        actionView.setPadding(padding, 0, 0, 0);
        addView(actionView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setContent(CharSequence text) {
        contentView.setText(text);
    }

    public void setContent(int textRes) {
        contentView.setText(textRes);
    }

    public void setAction(int textRes, View.OnClickListener listener) {
        // Resolves the resource and then calls setActionText, so both setters set the text and the
        // listener together.
        setActionText(getContext().getString(textRes), listener);
    }

    public void setActionText(CharSequence text, View.OnClickListener listener) {
        actionView.setText(text);
        actionView.setOnClickListener(listener);
    }
}
