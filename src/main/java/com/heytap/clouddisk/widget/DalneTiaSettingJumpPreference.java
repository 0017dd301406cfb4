/*
 * A preference row built with the jump-state style that, on bind, hides the jump arrow and shows a
 * switch in its place. It also restyles the title and summary and sets the start padding according
 * to whether an icon is set. All view lookups run in one try block, so a missing view logs an
 * error and skips the remaining styling.
 */
package com.heytap.clouddisk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import com.heytap.cloud.R;
import com.heytap.nearx.uikit.widget.NearSwitch;
import com.heytap.nearx.uikit.widget.preference.NearPreference;

import logging.Logger;

public class DalneTiaSettingJumpPreference extends NearPreference {
    private ImageView jumpIcon;
    private NearSwitch switchButton;

    private Context context;

    public DalneTiaSettingJumpPreference(Context context, AttributeSet attrs) {
        // Delegates with the jump-state attribute as the default style.
        this(context, attrs, R.attr.nxJumpStatePreferenceStyle);
        this.context = context;
    }

    public DalneTiaSettingJumpPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }


    /**
     * Adds 0.5 before truncating to round to the nearest pixel; for example, 10 dp at density 2.75
     * gives 27.5 + 0.5 = 28 px.
     */
    public int dpToPx(int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        holder.itemView.setBackgroundResource(R.drawable.nx_group_list_selector_item);
        try {
            TextView titleView = ((TextView) holder.itemView.findViewById(android.R.id.title));
            titleView.setTextAppearance(R.style.textStyle);
            // Lets a long title wrap onto at most two lines.
            titleView.setMaxLines(2);
            titleView.setSingleLine(false);

            TextView summaryView = ((TextView) holder.itemView.findViewById(android.R.id.summary));
            summaryView.setTextAppearance(R.style.textStyle14);
            jumpIcon = ((ImageView) holder.itemView.findViewById(R.id.nx_color_preference_widget_jump));
            jumpIcon.setVisibility(View.GONE);
            switchButton = ((NearSwitch) holder.itemView.findViewById(R.id.switchCheckButton));
            switchButton.setVisibility(View.VISIBLE);

            // With an icon, the start padding is 24 dp, otherwise 10 dp; the end padding is 20 dp
            // either way.
            if (getIcon() == null) {
                holder.itemView.setPaddingRelative(dpToPx(10), 0, dpToPx(20), 0);
            } else {
                holder.itemView.setPaddingRelative(dpToPx(24), 0, dpToPx(20), 0);
            }
        } catch (Exception e) {
            Logger.error("DalneTiaSettingJumpPreference", "statusView not Find");
        }
    }
}
