/*
 * A preference that uses the jump-state preference style by default. After normal binding it
 * restyles the summary text and sets the visibility of the jump arrow.
 */
package com.heytap.cloud.backup.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.heytap.cloud.R;

import logging.Logger;

public class CloudPreference extends Preference {
    /**
     * Nothing here changes this value, so the jump arrow is set to GONE on every bind.
     */
    private int jumpVisibility = View.GONE;

    public CloudPreference(Context context) {
        // The shorter constructors chain downward, so every instance gets the jump-state style
        // attribute unless a style is given.
        this(context, null);
    }

    public CloudPreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.nxJumpStatePreferenceStyle);
    }

    public CloudPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // If either view is missing from the layout, the call on the null result throws. The catch
        // logs it and the later steps are skipped, so a missing summary also leaves the arrow as
        // it was.
        try {
            TextView statusView = (TextView) holder.itemView.findViewById(android.R.id.summary);
            statusView.setTextAppearance(R.style.textStyle12);
            ImageView jumpView = (ImageView) holder.itemView.findViewById(R.id.nx_color_preference_widget_jump);
            jumpView.setVisibility(jumpVisibility);
        } catch (Exception e) {
            Logger.e("CloudPreference", "statusView not Find");
        }
    }
}
