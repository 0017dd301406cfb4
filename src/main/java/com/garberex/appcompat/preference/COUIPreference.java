package com.garberex.appcompat.preference;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

/**
 * A preference row with, at its end, an assignment text (a value such as a status), an end icon and
 * a red dot; its title and assignment colours may be set, and its summary may hold clickable spans.
 */
public class COUIPreference extends Preference implements androidx.recyclerview.widget.COUIRecyclerView.ICOUIDividerDecorationInterface {

    private CharSequence assignment;
    private CharSequence statusText;
    private Drawable endIcon;
    private int redDotMode;
    private ColorStateList titleColor;
    private ColorStateList assignmentColor;
    private boolean summaryClickable;
    private int summaryMaxLines = Integer.MAX_VALUE;
    private View dividerStartAlignView;
    private int dividerStartInset;
    private int dividerStartMode;

    public COUIPreference(Context context) {
        super(context);
    }

    public COUIPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public COUIPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /** Sets the text shown at the row's end. */
    public void setAssignment(CharSequence text) {
        if (!TextUtils.equals(assignment, text)) {
            assignment = text;
            notifyChanged();
        }
    }

    public CharSequence getAssignment() {
        return assignment;
    }

    /** Sets the status line shown under the summary; null hides it. */
    public void setStatusText(CharSequence text) {
        statusText = text;
        notifyChanged();
    }

    /** Sets the icon shown at the row's end. */
    public void setEndIcon(Drawable icon) {
        endIcon = icon;
        notifyChanged();
    }

    /** Red dot mode: 0 none, 1 a dot at the row's end. */
    public void setRedDotMode(int mode) {
        if (redDotMode != mode) {
            redDotMode = mode;
            notifyChanged();
        }
    }

    public int getRedDotMode() {
        return redDotMode;
    }

    /** Whether the row reacts to presses. */
    public void setClickable(boolean clickable) {
        setSelectable(clickable);
    }

    /** Reserves the icon's space at the row's start. */
    public void setReserveIconSpace(boolean reserved) {
        setIconSpaceReserved(reserved);
    }

    /** Lets clickable spans in the summary take clicks. */
    public void setSummaryClickable(boolean clickable) {
        summaryClickable = clickable;
        notifyChanged();
    }

    /** The summary's most lines. */
    public void setMaxSummaryLines(int maxLines) {
        summaryMaxLines = maxLines;
        notifyChanged();
    }

    /** Where the divider below the row starts, in px from the row's start. */
    public void setDividerStartInset(int inset) {
        dividerStartInset = inset;
        notifyChanged();
    }

    /** Where the divider below the row starts: 1 at the inset set by setDividerStartInset, else under the summary. */
    public void setDividerStartMode(int mode) {
        dividerStartMode = mode;
        notifyChanged();
    }

    @Override
    public int getDividerStartInset() {
        return dividerStartInset;
    }

    /** The bound summary view, where the divider below the row starts. */
    @Override
    public View getDividerStartAlignView() {
        return dividerStartMode == 1 ? null : dividerStartAlignView;
    }

    /** The title's colour. */
    public void setTitleColor(ColorStateList color) {
        titleColor = color;
        notifyChanged();
    }

    /** The assignment text's colour. */
    public void setAssignmentColor(ColorStateList color) {
        assignmentColor = color;
        notifyChanged();
    }

    @Override
    public void onBindViewHolder(@javax.annotation.Nullable PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View title = holder.findViewById(android.R.id.title);
        if (title instanceof TextView && titleColor != null) {
            ((TextView) title).setTextColor(titleColor);
        }
        View summary = holder.findViewById(android.R.id.summary);
        dividerStartAlignView = summary;
        if (summary instanceof TextView) {
            TextView summaryView = (TextView) summary;
            summaryView.setMaxLines(summaryMaxLines);
            if (summaryClickable) {
                summaryView.setMovementMethod(LinkMovementMethod.getInstance());
            }
            if (!TextUtils.isEmpty(statusText)) {
                CharSequence base = getSummary();
                summaryView.setText(TextUtils.isEmpty(base) ? statusText : TextUtils.concat(base, "\n", statusText));
                summaryView.setVisibility(View.VISIBLE);
            }
        }
        bindEnd(holder);
    }

    private void bindEnd(PreferenceViewHolder holder) {
        View frame = holder.findViewById(android.R.id.widget_frame);
        if (!(frame instanceof ViewGroup)) {
            return;
        }
        ViewGroup widgetFrame = (ViewGroup) frame;
        Object tag = widgetFrame.getTag(com.heytap.cloud.R.id.coui_preference_end_views);
        LinearLayout end;
        if (tag instanceof LinearLayout) {
            end = (LinearLayout) tag;
        } else {
            end = new LinearLayout(getContext());
            end.setGravity(Gravity.CENTER_VERTICAL);
            end.addView(new TextView(getContext()));
            end.addView(new ImageView(getContext()));
            end.addView(new ImageView(getContext()));
            widgetFrame.addView(end);
            widgetFrame.setTag(com.heytap.cloud.R.id.coui_preference_end_views, end);
        }
        TextView assignmentView = (TextView) end.getChildAt(0);
        assignmentView.setText(assignment);
        assignmentView.setVisibility(TextUtils.isEmpty(assignment) ? View.GONE : View.VISIBLE);
        if (assignmentColor != null) {
            assignmentView.setTextColor(assignmentColor);
        }
        ImageView dot = (ImageView) end.getChildAt(1);
        if (redDotMode != 0) {
            dot.setImageDrawable(new com.garberex.appcompat.toolbar.COUIToolbar.DotDrawable());
            int size = Math.round(6 * getContext().getResources().getDisplayMetrics().density);
            dot.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        }
        dot.setVisibility(redDotMode != 0 ? View.VISIBLE : View.GONE);
        ImageView icon = (ImageView) end.getChildAt(2);
        icon.setImageDrawable(endIcon);
        icon.setVisibility(endIcon == null ? View.GONE : View.VISIBLE);
        boolean any = !TextUtils.isEmpty(assignment) || redDotMode != 0 || endIcon != null;
        if (any) {
            widgetFrame.setVisibility(View.VISIBLE);
        }
    }
}
