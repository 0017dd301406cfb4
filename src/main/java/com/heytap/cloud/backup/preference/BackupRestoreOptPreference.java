/*
 * Abstract base for the option rows: every constructor sets the same layout resource and reads the
 * icon size from one dimension resource. On bind it dims and resizes the icon, lets the parent
 * bind the rest, then applies an optional summary colour.
 */
package com.heytap.cloud.backup.preference;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceViewHolder;

import com.garberex.appcompat.imageview.COUIRoundImageView;
import com.garberex.appcompat.preference.COUIPreference;

public abstract class BackupRestoreOptPreference extends COUIPreference {

    private final int iconSize;
    private ColorStateList summaryTextColor;

    public BackupRestoreOptPreference(Context context) {
        super(context);
        setLayoutResource(2131493084);
        iconSize = context.getResources().getDimensionPixelSize(2131165383);
    }

    @Override
    public void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        // The layout must provide android.R.id.icon, as the image view is used without a null
        // check.
        COUIRoundImageView iconImageView = (COUIRoundImageView)holder.findViewById(android.R.id.icon);
        if (this.isEnabled()) {
            iconImageView.setAlpha(1f);
        } else {
            // Disabled rows show the icon at 30% opacity.
            iconImageView.setAlpha(0.3f);
        }
        ViewGroup.LayoutParams layoutParams = iconImageView.getLayoutParams();
        // Width and height are both forced to iconSize, so the icon is square whatever the layout
        // declares.
        layoutParams.height = layoutParams.width = iconSize;
        iconImageView.setLayoutParams(layoutParams);
        super.onBindViewHolder(holder);
        TextView summary = (TextView) holder.findViewById(android.R.id.summary);
        // Applied after the parent bind, so it overrides any colour set there; with no colour set,
        // the summary keeps the parent's styling.
        if (summary != null && summaryTextColor != null) {
            summary.setTextColor(summaryTextColor);
        }
    }

    /** The summary's colour, enabled and disabled. */
    public void setSummaryTextColor(ColorStateList color) {
        summaryTextColor = color;
        notifyChanged();
    }

    public BackupRestoreOptPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(2131493084);
        iconSize = context.getResources().getDimensionPixelSize(2131165383);
    }

    public BackupRestoreOptPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutResource(2131493084);
        iconSize = context.getResources().getDimensionPixelSize(2131165383);
    }

    public BackupRestoreOptPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setLayoutResource(2131493084);
        iconSize = context.getResources().getDimensionPixelSize(2131165383);
    }
}
