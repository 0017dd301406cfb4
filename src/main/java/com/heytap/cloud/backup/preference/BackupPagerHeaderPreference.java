/*
 * Adds optional top and bottom padding overrides to a pager header row, applied after the parent
 * binds the view.
 */
package com.heytap.cloud.backup.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.PreferenceViewHolder;

import com.garberex.appcompat.preference.COUIPagerHeaderPreference;

public class BackupPagerHeaderPreference extends COUIPagerHeaderPreference {

    private int topPadding = 0;
    private int bottomPadding = 0;

    public BackupPagerHeaderPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBottomPadding(int padding) {
        bottomPadding=padding;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        int paddingStart = holder.itemView.getPaddingLeft();
        int paddingEnd = holder.itemView.getPaddingRight();
        int paddingTop = holder.itemView.getPaddingTop();
        int paddingBottom = holder.itemView.getPaddingBottom();
        // A zero override keeps the item view's current padding on that side; for example,
        // bottomPadding 24 with an existing bottom of 8 gives 24, and top, start and end stay as
        // bound.
        holder.itemView.setPadding(
            paddingStart,
            topPadding!=0?topPadding:paddingTop,
            paddingEnd,
            bottomPadding!=0?bottomPadding:paddingBottom
        );
    }
}
