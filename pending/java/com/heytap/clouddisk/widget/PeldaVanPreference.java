/*
 * A switch preference with haptic feedback enabled that restyles its title and summary and forces
 * a fixed switch size on every bind.
 */
package com.heytap.clouddisk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import com.heytap.cloud.R;
import com.heytap.nearx.uikit.widget.preference.NearSwitchPreference;

public class PeldaVanPreference extends NearSwitchPreference {
    public PeldaVanPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setTactileFeedbackEnabled(true);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        TextView titleView = ((TextView) holder.itemView.findViewById(android.R.id.title));
        titleView.setTextAppearance(R.style.textStyle);
        TextView summaryView = ((TextView) holder.itemView.findViewById(android.R.id.summary));
        summaryView.setTextAppearance(R.style.textStyle14);
        View view = holder.itemView.findViewById(android.R.id.switch_widget);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        // These values go straight into the layout params as pixels, with no dp conversion; the
        // cast requires the switch's parent to be a LinearLayout.
        params.height = 66;
        params.width = 108;
        view.setLayoutParams(params);
    }
}
