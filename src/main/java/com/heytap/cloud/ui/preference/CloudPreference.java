/*
 * Makes the list divider start at the same position as this preference's bound item view, falling
 * back to the parent's alignment view until the first bind.
 */
package com.heytap.cloud.ui.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.PreferenceViewHolder;

import com.garberex.appcompat.preference.COUIPreference;

/**
 * Preference whose divider aligns with the bound item view.
 */
public class CloudPreference extends COUIPreference {
    /**
     * Set on each bind to the holder's item view and kept until the next bind replaces it.
     */
    private View alignView;

    public CloudPreference(Context context) {
        super(context);
    }

    @Override
    public View getDividerStartAlignView() {
        if (alignView != null) {
            return alignView;
        }
        return super.getDividerStartAlignView();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        alignView = holder.itemView;
    }

    public CloudPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CloudPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CloudPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
