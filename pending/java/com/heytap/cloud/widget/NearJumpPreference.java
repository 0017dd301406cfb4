/*
 * Jump-style row that restyles itself on every bind. It sets a custom background and writes the
 * status text. It applies list-item text appearances to the title and summary and sets the status
 * image's visibility. It then picks horizontal padding by whether an icon is set. Any failure
 * while finding or casting these views is caught and logged, so a layout missing these ids still
 * binds.
 */
package com.heytap.cloud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import com.garberex.appcompat.preference.COUIPreference;
import com.heytap.cloud.R;

import logging.Logger;

import near.NearUtils;

public class NearJumpPreference extends COUIPreference {
    private Context context;
    private CharSequence statusText;
    /**
     * Both status fields are applied on each bind; visibility starts as VISIBLE.
     */
    private int statusVisibility = View.VISIBLE;

    public NearJumpPreference(Context context) {
        this(context, null);
    }

    public NearJumpPreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.COUIPreferenceJumpStyle);
        // Only this constructor stores the context; the one-argument constructor reaches it by
        // delegation, while calling the three-argument constructor directly leaves it null.
        this.context = context;
    }

    public NearJumpPreference(Context context, AttributeSet attrs, int layout) {
        super(context, attrs, layout);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        holder.itemView.setBackgroundResource(R.drawable.jump_preference_background);

        try {
            // If an id is absent, findViewById gives null and the next call throws, which the
            // catch below handles. Steps after the failing one, including padding, are then
            // skipped.
            TextView statusView = (TextView) holder.itemView.findViewById(R.id.status_text);
            statusView.setText(statusText);
            TextView titleView = (TextView) holder.itemView.findViewById(android.R.id.title);
            titleView.setTextAppearance(R.style.TextAppearance_ListItem);
            TextView summaryView = (TextView) holder.itemView.findViewById(android.R.id.summary);
            summaryView.setTextAppearance(R.style.TextAppearance_ListItemSecondary);
            ImageView statusImageView = (ImageView) holder.itemView.findViewById(R.id.status_image);
            statusImageView.setVisibility(statusVisibility);
            // With no icon, start padding is 10dp and end padding is 24dp. With an icon, start is
            // 24dp and end is 11dp. Top and bottom keep their current values, and relative padding
            // swaps start and end in right-to-left layouts.
            if (getIcon() == null) {
                holder.itemView.setPaddingRelative(NearUtils.dpToPx(10), holder.itemView.getPaddingTop(), NearUtils.dpToPx(24), holder.itemView.getPaddingBottom());
            } else {
                holder.itemView.setPaddingRelative(NearUtils.dpToPx(24), holder.itemView.getPaddingTop(), NearUtils.dpToPx(11), holder.itemView.getPaddingBottom());
            }
        } catch (Exception e) {
            Logger.e("NearJumpPreference", "statusView not Find");
        }
    }
}
