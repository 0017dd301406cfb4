/*
 * A preference row that, on each bind, writes its own title text into a custom view, applies the
 * icon visibility flag, and sets the horizontal padding by whether an icon is set.
 */
package com.heytap.cloud.preference;

import com.heytap.cloud.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import com.garberex.appcompat.preference.COUIPreference;
import com.heytap.cloud.commonbase.utils.DensityUtil;

import logging.Logger;

public class NearJumpPreference extends COUIPreference {

    /**
     * Text put into the title_msg view on each bind, separate from the standard preference title.
     */
    private CharSequence title;
    /**
     * Applied to near_icon on each bind; visible by default.
     */
    private int iconVisibility = View.VISIBLE;
    private Context context;

    public NearJumpPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NearJumpPreference(Context context, AttributeSet attrs) {
        // Uses preferenceNearStyle as the default style attribute and stores the context; the
        // one-argument constructor also reaches this line, but the three-argument one does not
        // store it.
        this(context, attrs, R.attr.preferenceNearStyle);
        this.context = context;
    }

    public NearJumpPreference(Context context) {
        this(context, null);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        try {
            TextView titleTextView = holder.itemView.findViewById(R.id.title_msg);
            titleTextView.setText(title);

            TextView prefTitle = holder.itemView.findViewById(android.R.id.title);
            TextView prefSummary = holder.itemView.findViewById(android.R.id.summary);

            ImageView iconView = holder.itemView.findViewById(R.id.near_icon);
            iconView.setVisibility(iconVisibility);
            // Without an icon the padding is 10dp at the start and 24dp at the end; with one it is
            // 24dp and 11dp. Top and bottom keep their current values.
            if (getIcon() == null) {
                holder.itemView.setPaddingRelative(DensityUtil.dp2px(10), holder.itemView.getPaddingTop(), DensityUtil.dp2px(24),
                        holder.itemView.getPaddingBottom());
            } else {
                holder.itemView.setPaddingRelative(DensityUtil.dp2px(24), holder.itemView.getPaddingTop(), DensityUtil.dp2px(11),
                        holder.itemView.getPaddingBottom());
            }
        } catch (Exception e) {
            // A missing view makes its setter throw; the rest of this bind is skipped, and only
            // the base bind's work remains.
            Logger.error("NearJumpPreference","statusView not Find");
        }
    }
}
