package com.garberex.appcompat.preference;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceViewHolder;

/**
 * A preference category with a top and a bottom margin type and an optional end text that takes
 * clicks (shown in the summary line).
 */
public class COUIPreferenceCategory extends PreferenceCategory {

    /** Margin types: 0 none, 1 normal, 2 large (in steps of 8 dp). */
    private static final int MARGIN_STEP_DP = 8;

    private int topMarginType = 1;
    private int bottomMarginType = 1;
    private CharSequence endText;
    private View.OnClickListener endClickListener;

    public COUIPreferenceCategory(Context context) {
        super(context);
    }

    public COUIPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIPreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The top margin type: 0 none, 1 normal, 2 large. */
    public void setTopMarginType(int type) {
        if (topMarginType != type) {
            topMarginType = type;
            notifyChanged();
        }
    }

    /** The bottom margin type: 0 none, 1 normal, 2 large. */
    public void setBottomMarginType(int type) {
        if (bottomMarginType != type) {
            bottomMarginType = type;
            notifyChanged();
        }
    }

    /** The end text; empty hides it. */
    public void setEndText(CharSequence text) {
        endText = text;
        notifyChanged();
    }

    /** Click on the end text; null makes it plain text. */
    public void setEndClickListener(View.OnClickListener listener) {
        endClickListener = listener;
        notifyChanged();
    }

    @Override
    public void onBindViewHolder(@javax.annotation.Nullable PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        float density = getContext().getResources().getDisplayMetrics().density;
        View item = holder.itemView;
        item.setPaddingRelative(item.getPaddingStart(), Math.round(topMarginType * MARGIN_STEP_DP * density),
                item.getPaddingEnd(), Math.round(bottomMarginType * MARGIN_STEP_DP * density));
        View summary = holder.findViewById(android.R.id.summary);
        if (summary instanceof TextView && endText != null) {
            TextView endView = (TextView) summary;
            endView.setText(endText);
            endView.setVisibility(TextUtils.isEmpty(endText) ? View.GONE : View.VISIBLE);
            endView.setOnClickListener(endClickListener);
            endView.setClickable(endClickListener != null);
        }
    }
}
