/*
 * Preference row that restyles its bound view: it applies a selector background and text styles to
 * the title and summary. It sets the jump arrow's visibility and picks start and end padding by
 * whether an icon is set. Any failure while finding or styling the child views is logged instead
 * of thrown.
 */
package com.heytap.clouddisk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import com.heytap.cloud.R;
import com.heytap.nearx.uikit.widget.preference.NearPreference;

import logging.Logger;

public class NearJumpPreference extends NearPreference {
    private Context context;
    private int jumpVisibility = View.VISIBLE;

    public NearJumpPreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.nxJumpStatePreferenceStyle);
        this.context = context;
    }

    public NearJumpPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Rounds to the nearest pixel; with density 2.75, 10 dp gives 27.5 + 0.5 = 28.0, so 28 px.
     */
    public int dpToPx(int dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        holder.itemView.setBackgroundResource(R.drawable.nx_group_list_selector_item);
        // A layout missing one of these ids makes the lookup return null; the catch turns that
        // into a log line, and any styling already applied stays.
        try {
            TextView title = (TextView) holder.itemView.findViewById(android.R.id.title);
            title.setTextAppearance(R.style.textStyle);
            TextView summary = (TextView) holder.itemView.findViewById(android.R.id.summary);
            summary.setTextAppearance(R.style.textStyle14);
            ImageView icon = (ImageView) holder.itemView.findViewById(R.id.nx_color_preference_widget_jump);
            icon.setVisibility(jumpVisibility);
            // Rows without an icon get a narrower start inset of 10 dp, and rows with an icon get
            // 24 dp.
            if (getIcon() == null) {
                holder.itemView.setPaddingRelative(dpToPx(10), 0, dpToPx(24), 0);
            } else {
                holder.itemView.setPaddingRelative(dpToPx(24), 0, dpToPx(20), 0);
            }
        } catch (Exception e) {
            Logger.log("NearJumpPreference", "statusView not Find");
        }
    }
}
