/*
 * Preference category that, on every bind and after the parent class has bound the row, replaces
 * the row background with a fixed drawable and applies a fixed text appearance to the standard
 * title view.
 */
package com.heytap.cloud.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import com.garberex.appcompat.preference.COUIPreferenceCategory;

public class CloudPreferenceCategory extends COUIPreferenceCategory {

    public CloudPreferenceCategory(Context context) {
        this(context, null);
    }

    public CloudPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        holder.itemView.setBackground(getContext().getDrawable(2131231460));
        TextView titleView = (TextView) holder.itemView.findViewById(android.R.id.title);
        titleView.setTextAppearance(2131887853);
    }
}
