/*
 * Category header that, on each bind, replaces its row's top padding with a settable value
 * (default 0) and keeps the left, right and bottom padding.
 */
package com.heytap.cloud.ui.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.PreferenceViewHolder;

import com.garberex.appcompat.preference.COUIPreferenceCategory;

public class CloudFirstPreferenceCategory extends COUIPreferenceCategory {

    private int topPadding = 0;

    public CloudFirstPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getTopPadding() {
        return topPadding;
    }

    public void setTopPadding(int topPadding) {
        // The new value takes effect at the next bind; an already bound row does not change until
        // it is rebound.
        this.topPadding = topPadding;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        holder.itemView.setPadding(holder.itemView.getPaddingLeft(), getTopPadding(),
            holder.itemView.getPaddingRight(), holder.itemView.getPaddingBottom());
    }
}
