/*
 * Makes a preference row that leads to another page. Every constructor installs the arrow end icon
 * through init, and setJumpArrowVisible swaps the arrow in or out. Binding adds an optional
 * coloured status line under the summary. The status line and its colour are kept in fields and
 * applied only in onBindViewHolder, so each of their setters calls notifyChanged to trigger a
 * rebind.
 */
package com.garberex.appcompat.preference;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import com.heytap.cloud.R;

/** A preference row that leads to another page: an arrow at its end and an optional status line. */
public class COUIJumpPreference extends COUIPreference {

    /**
     * Holds the last setJumpArrowVisible value for isShowJumpArrow. It starts true because init
     * shows the arrow.
     */
    private boolean showJumpArrow = true;
    private CharSequence statusLine;
    private int statusLineColor;

    public COUIJumpPreference(Context context) {
        super(context);
        init();
    }

    public COUIJumpPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public COUIJumpPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public COUIJumpPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Shared by all four constructors so every row starts with the arrow.
     */
    private void init() {
        setEndIcon(getContext().getDrawable(R.drawable.coui_ic_jump_arrow));
    }

    /** Shows or hides the arrow at the row's end. */
    public void setJumpArrowVisible(boolean show) {
        showJumpArrow = show;
        setEndIcon(show ? getContext().getDrawable(R.drawable.coui_ic_jump_arrow) : null);
    }

    /** A line of text under the summary; null hides it. */
    public void setStatusLine(CharSequence text) {
        statusLine = text;
        notifyChanged();
    }

    /** The colour of the line set by {@link #setStatusLine}. */
    public void setStatusLineColor(int color) {
        statusLineColor = color;
        notifyChanged();
    }

    /** The summary's most lines. */
    public void setSummaryMaxLines(int maxLines) {
        setMaxSummaryLines(maxLines);
    }

    public boolean isShowJumpArrow() {
        return showJumpArrow;
    }

    @Override
    public void onBindViewHolder(@androidx.annotation.NonNull PreferenceViewHolder holder) {
        // The parent bind runs first, so the summary text this method replaces is already set,
        // including any parent status text.
        super.onBindViewHolder(holder);
        View summary = holder.findViewById(android.R.id.summary);
        if (!(summary instanceof TextView)) {
            return;
        }
        TextView summaryView = (TextView) summary;
        // An empty or null status line leaves the summary as the parent bound it.
        if (!TextUtils.isEmpty(statusLine)) {
            CharSequence base = getSummary();
            android.text.SpannableStringBuilder text = new android.text.SpannableStringBuilder();
            if (!TextUtils.isEmpty(base)) {
                text.append(base).append('\n');
            }
            // Marks where the coloured range starts. For summary "Synced" and status "2 new" the
            // text is "Synced\n2 new", and the span covers 7 to 12.
            int start = text.length();
            text.append(statusLine);
            // A colour of 0 adds no span, so the status line keeps the summary's colour.
            if (statusLineColor != 0) {
                text.setSpan(new android.text.style.ForegroundColorSpan(statusLineColor), start, text.length(),
                        android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            summaryView.setText(text);
            // Made visible even when the summary itself is empty, since the status line alone then
            // fills it.
            summaryView.setVisibility(View.VISIBLE);
        }
    }
}
